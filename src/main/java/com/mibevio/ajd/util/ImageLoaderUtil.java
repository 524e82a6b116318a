/*
 * getImageLoader sets up the library's single loader once and makes getDioSquare its default
 * options, so a displayImage call without options gets full-picture handling. Each getDio method
 * builds its options on first call from base() and keeps them in a static field. Every getter is
 * synchronized on the class, so a field is built at most once. getImageLoader calls getDioSquare
 * while it holds that same lock, which works because the lock is reentrant. Options that need
 * transparency (circle, transparent) replace base's 16-bit colour with ARGB_8888.
 */
package com.mibevio.ajd.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.mibevio.ajd.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * The shared Universal Image Loader and the display options used across the app.
 */
public class ImageLoaderUtil {

    /**
     * Each field stays null until its getter is first called. After that the same instance is
     * returned for the life of the process.
     */
    private static DisplayImageOptions dioRound;
    private static DisplayImageOptions dioSquare;
    private static DisplayImageOptions dioSquareSmall;
    private static DisplayImageOptions dioSquareTransparent;
    private static DisplayImageOptions dioYiqiItemCover;

    /**
     * Returns the loader, configuring it on first use: memory and 50 MB disk cache, newest
     * requests first.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first call configures the loader, and contexts passed later are ignored. The
        // application context is used so the loader holds no screen.
        if (!loader.isInited()) {
            // The disk cache limit is 50 × 1024 × 1024 = 52,428,800 bytes, and cached files are
            // named by the MD5 of the URL. With LIFO, the most recent request, for example the row
            // just scrolled into view, is loaded first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(getDioSquare())
                    .build();
            loader.init(config);
        }
        return loader;
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, but it drops alpha. considerExifParams rotates
     * photos as their EXIF says.
     */
    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Heads: cut to a circle, grey placeholder.
     */
    public static synchronized DisplayImageOptions getDioRound() {
        if (dioRound == null) {
            // The later bitmapConfig call replaces base's RGB_565, so the transparent area outside
            // the circle stays transparent instead of turning black.
            dioRound = base()
                    .showImageOnLoading(R.drawable.core_img_head_default)
                    .showImageForEmptyUri(R.drawable.core_img_head_default)
                    .showImageOnFail(R.drawable.core_img_head_default)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        return dioRound;
    }

    /**
     * Full pictures: scaled to the view, grey placeholder, fade in.
     */
    public static synchronized DisplayImageOptions getDioSquare() {
        if (dioSquare == null) {
            // EXACTLY decodes the picture scaled to the view's target size, and the fade-in takes
            // 200 ms.
            dioSquare = base()
                    .showImageOnLoading(R.drawable.core_img_loading)
                    .showImageForEmptyUri(R.drawable.core_img_loading)
                    .showImageOnFail(R.drawable.core_img_fail)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return dioSquare;
    }

    /**
     * Thumbnails and icons: sampled down hard, grey placeholder.
     */
    public static synchronized DisplayImageOptions getDioSquareSmall() {
        if (dioSquareSmall == null) {
            // IN_SAMPLE_POWER_OF_2 only shrinks by a power-of-two sample while decoding, with no
            // exact scaling after it. This is cheaper in memory and time but less precise in size.
            dioSquareSmall = base()
                    .showImageOnLoading(R.drawable.core_img_loading)
                    .showImageForEmptyUri(R.drawable.core_img_loading)
                    .showImageOnFail(R.drawable.core_img_fail)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
        return dioSquareSmall;
    }

    /**
     * Pictures over a background of their own (start picture, profile background): no
     * placeholder, full colour.
     */
    public static synchronized DisplayImageOptions getDioSquareTransparent() {
        if (dioSquareTransparent == null) {
            // With no placeholders set, the view keeps its own background while loading or on
            // failure. ARGB_8888 keeps transparent pixels.
            dioSquareTransparent = base()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return dioSquareTransparent;
    }

    /**
     * Cover pictures of activities and topics: cover placeholder, fade in.
     */
    public static synchronized DisplayImageOptions getDioYiqiItemCover() {
        if (dioYiqiItemCover == null) {
            // The same cover drawable stands in while loading, for an empty URL and on failure.
            // The fade-in is 300 ms.
            dioYiqiItemCover = base()
                    .showImageOnLoading(R.drawable.core_img_cover_default)
                    .showImageForEmptyUri(R.drawable.core_img_cover_default)
                    .showImageOnFail(R.drawable.core_img_cover_default)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        return dioYiqiItemCover;
    }
}
