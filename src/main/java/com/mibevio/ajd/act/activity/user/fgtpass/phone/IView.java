/*
 * View callbacks for the SMS route. smsPage receives the lookup data and opens SMS verification.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

import com.mibevio.ajd.act.base.IViewBase;

public interface IView extends IViewBase {
    public void gotoResetPass(String funId);
    public void smsPage(String data);
}
