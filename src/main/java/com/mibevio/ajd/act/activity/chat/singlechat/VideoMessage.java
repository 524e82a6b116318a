/*
 * Wraps an IM message holding a video element, either received or built from a local file path for
 * sending. getPath finds the video's path. showMessage draws a fixed label in the bubble and, on a
 * tap, hands that path to play. play shows a full-screen dialog with a VideoView and closes it
 * when playback ends.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mibevio.ajd.R;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

import java.io.File;

/**
 * A video message: a recorded file. A tap plays it full screen.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String path) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        message.addElement(elem);
    }

    /**
     * Only the first video element counts, and the result is null when there is none; a tap on
     * such a message then does nothing.
     */
    public String getPath() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMVideoElem) {
                return ((TIMVideoElem) elem).getVideoPath();
            }
        }
        return null;
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        FrameLayout bubble = getBubbleView(viewHolder, context);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(context, isSelf() ? R.color.chat_text_self : R.color.chat_text_other));
        tv.setText("▶ " + getSummary());
        bubble.addView(tv);
        // The path is read once, when the row is drawn, and captured by the click listener.
        final String path = getPath();
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap plays only when the path names an existing regular file; a null path or a
                // file missing on this device is ignored without any message.
                if (path != null && new File(path).isFile()) {
                    play(context, path);
                }
            }
        });
    }

    private static void play(Context context, String path) {
        // A new dialog and VideoView are built for each play.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        VideoView video = new VideoView(context);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(root);
        // The MediaController gives the user playback controls over the video.
        video.setMediaController(new MediaController(context));
        video.setVideoPath(path);
        // Reaching the end of the video closes the dialog by itself.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before start, so the VideoView is already in a window when playback
        // begins.
        dialog.show();
        video.start();
    }
}
