/*
 * Stand-in for the Tencent IM SDK (can't be had): the send state of a message.
 */
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail
}
