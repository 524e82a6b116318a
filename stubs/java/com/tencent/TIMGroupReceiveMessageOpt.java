/*
 * Stand-in for the Tencent IM SDK (can't be had): how a group message is received. Every group
 * of the local server receives and notifies; ReceiveNotNotify is the option the app filters on.
 */
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
