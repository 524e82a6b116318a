/*
 * Stand-in for the Tencent IM SDK (can't be had): the plain result callback of the local IM
 * server. Answers arrive on the main thread.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
