/*
 * Stand-in for the Tencent IM SDK (can't be had): a video part of a message, held as the path of
 * the recorded file.
 */
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private String videoPath;

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
