/*
 * Plays the local voice file of a TIMMessage with MediaPlayer, choosing the speaker or earpiece
 * stream by HXSetting.isSpeaker, and reports to a CallBack so a list can stop, refresh and animate
 * the row. Static playMsgId, isPlaying and currentPlayListener record the message now playing
 * across all instances. Playback ends in stopPlayVoice on completion or in the matching cleanup
 * inside the catch of playVoice. onClick is empty, so callers call playVoice and stopPlayVoice
 * directly.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.mibevio.ajd.F;
import com.mibevio.ajd.component.imim.HXSetting;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * 播放语音监听类
 */
public class VoicePlayClickListener implements View.OnClickListener {

    public static String playMsgId = null;
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;
    private MediaPlayer mediaPlayer = null;
    private TIMMessage message;
    private CallBack callBack;

    public VoicePlayClickListener(TIMMessage message, CallBack callBack) {
        this.message = message;
        this.callBack = callBack;
    }

    /**
     * It clears the static state without checking whether this instance is the current one, and
     * always sends stopPlay and then notifyDataChanged.
     */
    public void stopPlayVoice() {
        // stop play voice
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        AudioManager audioManager = (AudioManager) F.AppContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
        playMsgId = null;
        callBack.stopPlay(message);
        callBack.notifyDataChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns at once, with no state set and no CallBack call.
        if (!(new File(filePath).exists())) {
            return;
        }
        // playMsgId is set before the player is built, so it already names this message while
        // setup runs.
        playMsgId = message.getMsgId();

        AudioManager audioManager = (AudioManager) F.AppContext.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // Speaker on uses MODE_NORMAL and the ring stream. Speaker off uses MODE_IN_CALL and the
        // voice call stream, and both end paths set the mode back to MODE_NORMAL.
        if (HXSetting.isSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }

            });
            // The playing flags are set before start. Any exception from setup or start
            // releases the player, clears the flags and calls stopPlay.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            // show animation
            callBack.showAnimation();
        } catch (Exception e) {
            // This repeats the stopPlayVoice cleanup, except that it skips stop and also nulls the
            // player field.
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            isPlaying = false;
            playMsgId = null;
            callBack.stopPlay(message);
            callBack.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * showAnimation is sent only after start returns, and stopPlay and notifyDataChanged are
     * always sent together, in that order.
     */
    public interface CallBack {
        // 停止播放
        void stopPlay(TIMMessage message);

        // 通知主页面刷新数据
        void notifyDataChanged();

        // 显示播放动画
        void showAnimation();

        // 设置图标为已读
        void setVoiceRead();
    }
}
