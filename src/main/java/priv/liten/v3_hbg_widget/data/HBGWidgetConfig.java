/*
 * Holds shared settings for the widgets: image loading through Universal Image Loader, the system
 * checked state set, date format codes and intent extra keys. getImageLoader sets up the global
 * loader on its first call, using default display options that getDisplayImageOptions builds once
 * and then reuses; later calls return the same loader unchanged.
 */
package priv.liten.v3_hbg_widget.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HBG - 控件依赖的数据配置
 */

public class HBGWidgetConfig {

    public static final String LOG = "//HBG";

    private static DisplayImageOptions DEFAULT_DISPLAY_IMAGE_OPTIONS;

    public static DisplayImageOptions getDisplayImageOptions() {
        if (DEFAULT_DISPLAY_IMAGE_OPTIONS == null) {
            DEFAULT_DISPLAY_IMAGE_OPTIONS = getDisplayImageBuilder().build();
        }
        return DEFAULT_DISPLAY_IMAGE_OPTIONS;
    }

    /**
     * Returns a fresh builder on each call, so a caller can change options for one image without
     * touching the shared default; images are cached on disk only, decoded as RGB_565, and no
     * placeholder is shown while loading, for an empty address or on failure.
     */
    public static DisplayImageOptions.Builder getDisplayImageBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)                                   // 不缓存在内存
                .cacheOnDisk(true)                                      // 磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565)                    // 定义位图解码配置
                .displayer(new SimpleBitmapDisplayer())                 // 直接显示图片
                .showImageOnLoading(null)                               // 正在下载
                .showImageForEmptyUri(null)                             // 图片地址为空
                .showImageOnFail(null);                                 // 下载失败
    }

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so the context and settings here apply only on
        // the first call; contexts passed later are not used for configuration.
        if (!imageLoader.isInited()) {
            // The memory cache limit is 10 * 1024 * 1024 = 10,485,760 bytes and the disk cache
            // size is 50 * 1024 * 1024 = 52,428,800 bytes. Downloads time out after 5,000 ms to
            // connect and 20,000 ms to read.
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(1024, 1024)                                                // max width, max height，即保存的每个缓存文件的最大长宽
                    .threadPoolSize(4)                                                                  // 线程池内加载的数量
                    .threadPriority(Thread.NORM_PRIORITY - 1)                                           // 线程优先级
                    .denyCacheImageMultipleSizesInMemory()                                              // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                    .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))                    // 可以通过自己的内存缓存实现,10 MB
                    .diskCacheSize(50 * 1024 * 1024)                                                    // 50 Mb sd卡(本地)缓存的最大值
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())                        // 用URI的HashCode作为保存的文件名
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000))            // connectTimeout (5 s), readTimeout (20 s)超时时间
                    .defaultDisplayImageOptions(getDisplayImageOptions());                              // 默认的显示图片属性

            File cacheDir = context.getExternalCacheDir();
            // Without external storage getExternalCacheDir returns null and the library's default
            // disk cache stays in place; otherwise images go to an ImageCache folder inside it,
            // with no limit on total size.
            if (cacheDir != null) {
                File path = new File(cacheDir.getAbsolutePath() + File.separator + "ImageCache");
                config.diskCache(new UnlimitedDiskCache(path)); // 不限制磁盘缓存文件总大小的缓存路径
            }
            imageLoader.init(config.build());
        }
        return imageLoader;
    }

    public static class Attr {
        public static class Enum {
            /**
             * Equals -2, the same value as ViewGroup.LayoutParams.WRAP_CONTENT.
             */
            public static int DRAWABLE_WIDTH_WRAP_CONTENT = -2;
        }
    }

    /**
     * Android 系统的状态集
     */
    public static final class AndroidStateSet {
        /**
         * HBGCheckButton merges this into its drawable state while it is checked.
         */
        public static final int[] CHECKED = { // 勾选
                android.R.attr.state_checked,
        };
    }

    /**
     * 时间格式
     * yyyy-MM-dd
     * MM-dd-yyyy
     * dd-MM-yyyy
     */
    public static class DateFormat {
        /**
         * A source-retention marker for the int codes below; it performs no checks and is not kept
         * in compiled classes.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Enum {}
        public static final int YMD = 0;
        public static final int MDY = 1;
        public static final int DMY = 2;
    }

    public static final class Extra {
        public static final String KEY = "KEY";
        public static final String KEY_JSON = "KEY_JSON";
    }
}
