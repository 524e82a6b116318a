/*
 * Callback the handler uses, through the presenter, to move on to password reset.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import com.mibevio.ajd.act.base.IViewBase;

public interface IView extends IViewBase {
    public void gotoResetPass(String funId);
}
