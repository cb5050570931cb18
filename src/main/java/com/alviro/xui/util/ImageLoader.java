package com.alviro.xui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片加载，交给 universal-image-loader。支持 http(s) 地址和本地文件路径。
 */
public class ImageLoader {

    /**
     * Explicit target for displaySmall, so thumbnails are decoded for 120x120 rather than for the
     * view's measured size.
     */
    private static final ImageSize SMALL_SIZE = new ImageSize(120, 120);

    private static DisplayImageOptions normalOptions;
    private static DisplayImageOptions smallOptions;
    private static DisplayImageOptions bigOptions;

    public static void initial(Context context) {
        // Cached in memory and on disk, with EXIF orientation applied, and subsampled by powers of
        // two toward the target size.
        normalOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Same as normal but RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        smallOptions = new DisplayImageOptions.Builder()
                .cloneFrom(normalOptions)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Same caching, but NONE_SAFE keeps the full size unless the image is too large for the
        // maximum bitmap size.
        bigOptions = new DisplayImageOptions.Builder()
                .cloneFrom(normalOptions)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        // Uses the application context, three loader threads, and one decoded size per URI in the
        // memory cache. The disk cache is 50*1024*1024 bytes, which is 50 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(normalOptions)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public static void display(ImageView imageView, String url) {
        loader().displayImage(toUri(url), imageView, normalOptions);
    }

    public static void displaySmall(ImageView imageView, String url) {
        // This overload wraps the view in ImageViewAware so SMALL_SIZE can be passed, with no
        // loading listeners.
        loader().displayImage(toUri(url), new ImageViewAware(imageView), smallOptions, SMALL_SIZE, null, null);
    }

    public static void displayBig(ImageView imageView, String url) {
        loader().displayImage(toUri(url), imageView, bigOptions);
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /** 本地路径补上 file:// */
    private static String toUri(String url) {
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }
}
