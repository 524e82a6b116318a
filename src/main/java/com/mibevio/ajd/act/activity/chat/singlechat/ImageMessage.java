/*
 * Wraps a picture message: one constructor keeps a received TIMMessage, the other builds an
 * outgoing one from a local file path. getPath reads the path of the first image element, and
 * decode loads that file shrunk by power-of-two sampling. showMessage puts a copy of at most
 * THUMB_SIZE into the bubble and opens a full-screen copy of at most 2048 on a tap.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * A picture message. The bubble shows a small copy; a tap shows the picture full screen.
 */
public class ImageMessage extends Message {

    /** Longest side of the copy shown in the bubble, in pixels. */
    private static final int THUMB_SIZE = 360;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    public String getPath() {
        // Only the first image element is read; with none the result is null, decode returns null
        // and the placeholder image shows.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMImageElem) {
                return ((TIMImageElem) elem).getPath();
            }
        }
        return null;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    /**
     * The picture scaled down by a power of two until its longest side is at most maxSide; null
     * when the file cannot be read.
     */
    static Bitmap decode(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass fills only the size in bounds without allocating pixels; the second pass
        // decodes with the chosen sample.
        BitmapFactory.decodeFile(path, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Example: a 1500 px side with maxSide 360 gives 1500, 750 and 375, all above 360, then
        // 187 at sample 8. A maxSide of 0 or less keeps sample 1.
        while (maxSide > 0 && side / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        FrameLayout bubble = getBubbleView(viewHolder, context);
        ImageView iv = new ImageView(context);
        iv.setAdjustViewBounds(true);
        final String path = getPath();
        // The file is decoded again on every showMessage call, on the calling thread.
        Bitmap bmp = decode(path, THUMB_SIZE);
        if (bmp != null) {
            iv.setImageBitmap(bmp);
        } else {
            iv.setImageResource(R.drawable.chat_image_missing);
        }
        bubble.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set after getBubbleView cleared the bubble's listener, so a reused row keeps only this
        // message's tap.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFull(context, path);
            }
        });
    }

    private static void showFull(Context context, String path) {
        // A larger cap than the bubble's; an unreadable file means no dialog opens.
        Bitmap bmp = decode(path, 2048);
        if (bmp == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bmp);
        // A tap anywhere on the picture closes the full-screen dialog.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(iv);
        dialog.show();
    }
}
