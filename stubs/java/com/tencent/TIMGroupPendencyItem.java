/*
 * Stand-in for the Tencent IM SDK (can't be had): a pending group request; the app only names the type.
 */
package com.tencent;

public class TIMGroupPendencyItem {
}
