/*
 * Plays a voice clip from a remote url or a local path with MediaPlayer, routes it to the speaker
 * or the earpiece by HXSetting.isSpeaker, and reports start, progress every 100 ms, stop and
 * download to a CallBack. Static fields record the one clip playing across all instances, so
 * onClick on any instance first stops what another instance started. A remote clip is played from
 * a local file named by PathUtil and is downloaded only when that file is missing.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mibevio.ajd.F;
import com.mibevio.ajd.component.imim.HXSetting;
import com.mibevio.ajd.network.HttpUtil;
import com.mibevio.ajd.util.PathUtil;
import com.mibevio.ajd.util.ThreadUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放语音监听类
 */
public class VoicePlay {

    /**
     * These static fields are shared by all instances: playVoice sets all three on success, and
     * stopPlayVoice clears playingUrl and isPlaying but leaves currentPlayListener set.
     */
    public static String playingUrl = null;
    public static boolean isPlaying = false;
    public static VoicePlay currentPlayListener = null;
    private MediaPlayer mediaPlayer = null;
    private String url;
    private CallBack callBack;
    /**
     * Both are created lazily in playVoice and nulled after cancel in stopPlayVoice, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    Timer mTimer;
    TimerTask mTimerTask;

    public VoicePlay(String url, CallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    public void onClick() {
        // 停掉正在播放的语音
        if (isPlaying) {
            // Tapping the clip that is already playing works as a toggle and only stops it. A
            // different clip is stopped first, and then this one starts.
            if (playingUrl != null && playingUrl.equals(url)) {
                currentPlayListener.stopPlayVoice();
                return;
            } else {
                currentPlayListener.stopPlayVoice();
            }
        }

        // Any url starting with http, https included, is treated as remote; everything else is a
        // file path.
        if (url.startsWith("http")) {
            /* 语音在网络 */
            File file = PathUtil.generateVoiceFileUrl(url);
            if (file.exists() && file.isFile()) {
                playVoice(file.getAbsolutePath());
            } else {
                callBack.onDownload();
                // HttpUtil.download returns the saved path or null. On null, stopPlayVoice still
                // sends stop, so onDownload is always followed by start or stop.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        File file = PathUtil.generateVoiceFileUrl(url);
                        String filePath = HttpUtil.download(url, file.getParent(), file.getName());
                        if (filePath != null) {
                            playVoice(filePath);
                        } else {
                            stopPlayVoice();
                        }
                    }
                });
            }
        } else {
            /* 语音在硬盘 */
            File file = new File(url);
            // A missing local file is skipped silently, with no CallBack call.
            if (file.exists() && file.isFile())
                playVoice(file.getAbsolutePath());
        }
    }

    // 使用Android自带的播放器播放
    public void playVoice(String filePath) {
        // A player this instance still holds is released first, which also sends stop to the
        // CallBack before the new start.
        if (mediaPlayer != null) stopPlayVoice();
        AudioManager audioManager = (AudioManager) F.AppContext.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Speaker mode uses MODE_NORMAL and the ring stream. Earpiece mode uses MODE_IN_CALL and
        // the voice call stream, and stopPlayVoice sets the mode back to MODE_NORMAL.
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
            mediaPlayer.start();

            callBack.start(mediaPlayer.getDuration());
            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Progress is a fraction from 0 to 1. For example, 1500 ms into a 6000 ms
                        // clip gives 0.25. It runs on the Timer thread, not the UI thread, so it
                        // holds the lock that stopPlayVoice releases the player under.
                        float percent;
                        synchronized (VoicePlay.this) {
                            if (mediaPlayer == null) return;
                            percent = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                        }
                        callBack.onProgress(percent);
                    }
                };
            }
            // Ticks begin at once and repeat every 100 ms until stopPlayVoice cancels the Timer.
            if (mTimer != null && mTimerTask != null) mTimer.schedule(mTimerTask, 0, 100);

            // The static state is set only after start succeeds, so a failure leaves these fields
            // unchanged.
            playingUrl = url;
            isPlaying = true;
            currentPlayListener = this;
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    // 停止播放
    public void stopPlayVoice() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Releasing under the same lock the tick uses, and nulling the field, means a tick that is
        // already running sees null instead of a released player.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        AudioManager audioManager = (AudioManager) F.AppContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
        playingUrl = null;

        callBack.stop();
    }

    /**
     * start gets the duration in milliseconds and onProgress a fraction. stop follows every
     * stopPlayVoice, and onDownload fires only before a remote clip is fetched.
     */
    public interface CallBack {
        void start(long duration);

        void onProgress(float percent);

        void stop();

        void onDownload();
    }
}
