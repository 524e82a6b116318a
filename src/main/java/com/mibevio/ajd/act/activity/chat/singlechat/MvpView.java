/*
 * Empty marker interface with no methods for view types.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

public interface MvpView {
}
