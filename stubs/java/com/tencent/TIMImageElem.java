/*
 * Stand-in for the Tencent IM SDK (can't be had): a picture part of a message. The local server
 * shares the device's file, so the path is what both sides read.
 */
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
