package priv.liten.v3_hbg_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class HBGBitmapUtils {

    /**
     * Draws a drawable resource into a new bitmap that fits in maxWidth x maxHeight, keeping its
     * aspect ratio and never enlarging it; e.g. a 200x100 image into 64x64 gives 64x32. A drawable
     * without its own size fills the whole box. Returns null when the resource holds none.
     */
    public static Bitmap compressBitmap(Context context, int resId, int maxWidth, int maxHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) return null;

        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : maxWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : maxHeight;
        float scale = Math.min(1F, Math.min((float) maxWidth / width, (float) maxHeight / height));
        width = Math.max(1, Math.round(width * scale));
        height = Math.max(1, Math.round(height * scale));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
