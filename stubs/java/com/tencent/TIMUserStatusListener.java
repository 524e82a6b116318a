/*
 * Stand-in for the Tencent IM SDK (can't be had): the listener for the login state of the
 * logged-in user. The in-process server has no other device and no signature expiry, so it
 * never calls either method; it only keeps the listener.
 */
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
