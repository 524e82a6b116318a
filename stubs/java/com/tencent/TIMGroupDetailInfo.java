/*
 * Stand-in for the Tencent IM SDK (can't be had): the details of a group; the app only names the type.
 */
package com.tencent;

public class TIMGroupDetailInfo {
}
