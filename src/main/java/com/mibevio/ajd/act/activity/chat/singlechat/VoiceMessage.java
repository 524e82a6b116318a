/*
 * Wraps an IM message holding a sound element, either received or built from a recorded path and a
 * duration. showMessage draws a play or stop label with the length and tags the TextView with the
 * message id. A tap calls play, which uses VoicePlayClickListener's static isPlaying, playMsgId
 * and currentPlayListener to stop any current playback before starting this one. The callbacks
 * change the label only while the row's tag still matches, because list rows are reused for other
 * messages.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.VoicePlayClickListener;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * A voice message: a recorded file and its length in seconds. A tap plays it, a second tap stops.
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Returns the first sound element, or null when there is none; label and play both handle that
     * null.
     */
    private TIMSoundElem getElem() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMSoundElem) {
                return (TIMSoundElem) elem;
            }
        }
        return null;
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    /**
     * Builds the bubble text from the stored duration. For 5 seconds it gives ▶ 5" when idle and ■
     * 5" while playing. Without a sound element the count shows 0.
     */
    private String label(boolean playing) {
        TIMSoundElem elem = getElem();
        long seconds = elem == null ? 0 : elem.getDuration();
        return (playing ? "■ " : "▶ ") + seconds + "\"";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        FrameLayout bubble = getBubbleView(viewHolder, context);
        final TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(context, isSelf() ? R.color.chat_text_self : R.color.chat_text_other));
        // The tag ties this view to the message id, so later callbacks can tell whether the reused
        // row still shows this message.
        tv.setTag(message.getMsgId());
        // A row drawn again during playback of this same message shows the stop label.
        boolean playing = VoicePlayClickListener.isPlaying && message.getMsgId().equals(VoicePlayClickListener.playMsgId);
        tv.setText(label(playing));
        bubble.addView(tv);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(tv);
            }
        });
    }

    private void play(final TextView tv) {
        final String msgId = message.getMsgId();
        // Any current playback is stopped first. If it was this message, the tap only stops, which
        // gives the tap-again-to-stop behaviour.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            boolean same = msgId.equals(VoicePlayClickListener.playMsgId);
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        TIMSoundElem elem = getElem();
        // Nothing plays without a sound element or a local path.
        if (elem == null || elem.getPath() == null) {
            return;
        }
        // playVoice gets the element's path, and the callbacks below switch this label between its
        // playing and idle forms.
        new VoicePlayClickListener(message, new VoicePlayClickListener.CallBack() {
            @Override
            public void stopPlay(TIMMessage m) {
                // The row may show another message by now.
                if (msgId.equals(tv.getTag())) {
                    tv.setText(label(false));
                }
            }

            @Override
            public void notifyDataChanged() {
                // stopPlay has already put the row back; nothing else in the list changes.
            }

            @Override
            public void showAnimation() {
                if (msgId.equals(tv.getTag())) {
                    tv.setText(label(true));
                }
            }

            @Override
            public void setVoiceRead() {
                // Voice messages carry no listened mark.
            }
        }).playVoice(elem.getPath());
    }
}
