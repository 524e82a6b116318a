/*
 * Stand-in for the Tencent IM SDK (can't be had): one part of a message; the subclass sets the
 * kind.
 */
package com.tencent;

public class TIMElem {
    TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
