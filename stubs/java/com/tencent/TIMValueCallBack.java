/*
 * Stand-in for the Tencent IM SDK (can't be had): the result callback that carries a value.
 * Answers arrive on the main thread.
 */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
