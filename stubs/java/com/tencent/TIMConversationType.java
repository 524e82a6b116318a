/*
 * Stand-in for the Tencent IM SDK (can't be had): the kinds of conversation.
 */
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group,
    System
}
