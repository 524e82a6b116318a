package com.mibevio.ajd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture scaling, compression and conversion for uploads and shares.
 */
public class BmpUtil {

    /**
     * Upload clarity. The ordinal is stored with queued pictures, so the order must stay.
     */
    public enum DefinationLevel {
        /** long side at most 1280 px, JPEG quality 75 */
        STANDARD(1280, 75),
        /** long side at most 1920 px, JPEG quality 90 */
        HIGH(1920, 90),
        /** full size, JPEG quality 95 */
        ORIGINAL(0, 95);

        private final int maxSide;
        private final int quality;

        DefinationLevel(int maxSide, int quality) {
            this.maxSide = maxSide;
            this.quality = quality;
        }

        /**
         * 0 when there is no limit.
         */
        public int getMaxSide() {
            return maxSide;
        }

        public int getQuality() {
            return quality;
        }

        /**
         * The level with that ordinal; STANDARD for an unknown value.
         */
        public static DefinationLevel int2enum(int i) {
            DefinationLevel[] all = values();
            if (i < 0 || i >= all.length) {
                return STANDARD;
            }
            return all[i];
        }
    }

    /**
     * Decodes the file (a path, or a file:// URI as shares from other apps hand them over) sampled
     * down so its long side stays near the level's limit; null when the file can't be decoded.
     */
    public static Bitmap compressImageFromFile(String path, DefinationLevel level) {
        if (path != null && ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.FILE) {
            path = ImageDownloader.Scheme.FILE.crop(path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        if (level.getMaxSide() > 0) {
            while (longSide / (sample * 2) >= level.getMaxSide()) {
                sample *= 2;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null || level.getMaxSide() <= 0) {
            return bmp;
        }
        int side = Math.max(bmp.getWidth(), bmp.getHeight());
        if (side > level.getMaxSide()) {
            float scale = (float) level.getMaxSide() / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
            if (scaled != bmp) {
                bmp.recycle();
            }
            return scaled;
        }
        return bmp;
    }

    /**
     * Writes the picture as JPEG at the level's quality into the app's temp folder and returns the
     * file's path; null when it can't be written.
     */
    public static String compressBmpToFile(Bitmap bmp, DefinationLevel level) {
        if (bmp == null) {
            return null;
        }
        File file = new File(PathUtil.getAppTempPath(), "upload_" + System.currentTimeMillis() + "_"
                + Math.abs(bmp.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, level.getQuality(), out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The picture as Base64 PNG text (it starts with "iVBORw0KGgo").
     */
    public static String convertIconToString(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The picture in Base64 text; null when the text is no picture.
     */
    public static Bitmap convertStringToIcon(String st) {
        try {
            byte[] bytes = Base64.decode(st, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws the view as it is laid out into a new picture.
     */
    public static Bitmap view2bmp(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = Math.max(1, view.getMeasuredWidth());
            h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }
}
