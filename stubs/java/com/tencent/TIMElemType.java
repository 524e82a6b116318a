/*
 * Stand-in for the Tencent IM SDK (can't be had): the kinds of message element.
 */
package com.tencent;

public enum TIMElemType {
    Invalid,
    Text,
    Face,
    Image,
    Sound,
    Video,
    GroupTips,
    Custom
}
