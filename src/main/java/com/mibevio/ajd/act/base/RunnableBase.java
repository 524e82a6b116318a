package com.mibevio.ajd.act.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mibevio.ajd.network.ReponseDo;

/**
 * Base of the old workers: runs off the main thread and reports to its BaseHandler. A response
 * travels as JSON text under "response" in the message data, where BaseHandler reads it.
 */
public abstract class RunnableBase implements Runnable {

    private Handler handler;

    public RunnableBase(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Sends the response with what 0.
     */
    public void sendMessage(ReponseDo response) {
        sendMessage(0, response);
    }

    /**
     * Sends a bare message; the handler sees an empty response.
     */
    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, ReponseDo response) {
        Message msg = handler.obtainMessage(what);
        if (response != null) {
            Bundle b = new Bundle();
            b.putString("response", response.toJsonString());
            msg.setData(b);
        }
        handler.sendMessage(msg);
    }
}
