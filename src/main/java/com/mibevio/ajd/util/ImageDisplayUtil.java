/*
 * Each display method sends the URL and the ImageView to the loader from ImageLoaderUtil, which is
 * set up on its first call with the view's context, together with one shared set of display
 * options. The circle, small square and transparent options come from ImageLoaderUtil; only the
 * rounded-corner options are built here.
 */
package com.mibevio.ajd.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shortcuts that show a URL (http://, file://, drawable://...) in an ImageView through the shared
 * image loader.
 */
public class ImageDisplayUtil {

    /**
     * Null until the first displayRound call, then reused. It is built without ImageLoaderUtil's
     * base(), so it has no placeholders and no EXIF rotation.
     */
    private static DisplayImageOptions dioRoundCorner;

    /**
     * Cut to a circle (heads).
     */
    public static void displayCircle(ImageView iv, String url) {
        ImageLoaderUtil.getImageLoader(iv.getContext()).displayImage(url, iv, ImageLoaderUtil.getDioRound());
    }

    /**
     * Rounded corners of 12dp (icons).
     */
    public static void displayRound(ImageView iv, String url) {
        synchronized (ImageDisplayUtil.class) {
            // The check and the build both sit inside the class lock, so two threads can't each
            // build an instance. The 12dp radius is turned into pixels once, with the density at
            // build time.
            if (dioRoundCorner == null) {
                dioRoundCorner = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(12)))
                        .build();
            }
        }
        // With the default constructor, the URL shows with whatever the view holds until the
        // rounded picture arrives.
        ImageLoaderUtil.getImageLoader(iv.getContext()).displayImage(url, iv, dioRoundCorner);
    }

    public static void displaySquareSmall(ImageView iv, String url) {
        ImageLoaderUtil.getImageLoader(iv.getContext()).displayImage(url, iv, ImageLoaderUtil.getDioSquareSmall());
    }

    public static void displaySquareTransparent(ImageView iv, String url) {
        ImageLoaderUtil.getImageLoader(iv.getContext()).displayImage(url, iv, ImageLoaderUtil.getDioSquareTransparent());
    }
}
