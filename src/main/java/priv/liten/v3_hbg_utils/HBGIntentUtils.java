/*
 * Builds Uris for handing a File to other apps and fills an Intent's data and MIME type from it.
 * From API 24 the Uri comes from FileProvider, and read access, plus write access unless turned
 * off, is granted through Intent flags. On older versions a plain file Uri is used with no flags.
 */
package priv.liten.v3_hbg_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class HBGIntentUtils {

    public static Uri getUriForFile(Context context, File file) {
        Uri uri;
        // The authority is the package name plus .provider, which must match a FileProvider
        // declared in the manifest or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 24) {
            //如果sdk版本不低于7.0
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * @param grantWritePermission 拥有写的权限
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean grantWritePermission) {
        if (Build.VERSION.SDK_INT >= 24) {
            //如果sdk版本不低于7.0
            Uri uri = getUriForFile(context, file);
            intent.setDataAndType(uri, type);
            //设置权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (grantWritePermission) { //拥有该权限
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file) {
        // Defaults to granting write access as well as read.
        setIntentDataAndType(context, intent, type, file, true);
    }

    public static void setIntentDataAndType(Context context, Intent intent, File file) {
        String filePath = file.getAbsolutePath().toLowerCase().trim();
        String type;
        if (HBGStringUtils.endsWith(filePath, "png", "bmp", "gif", "jpg", "jpeg")) { //图片格式
            type = "image/*";
        } else if (HBGStringUtils.endsWith(filePath, "txt", "html", "xml")) { //文本格式
            type = "text/*";
        } else {
            type = "application/*"; //默认格式
        }

        setIntentDataAndType(context, intent, type, file, true);
    }
}
