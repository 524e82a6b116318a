/*
 * Send-box view contract; it adds nothing to IViewBase.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import com.mibevio.ajd.act.base.IViewBase;

public interface IView extends IViewBase {
}
