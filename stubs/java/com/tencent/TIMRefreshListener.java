/*
 * Stand-in for the Tencent IM SDK (can't be had): told on the main thread after each login,
 * once the logged-in user's conversations are ready to be read.
 */
package com.tencent;

public interface TIMRefreshListener {
    void onRefresh();
}
