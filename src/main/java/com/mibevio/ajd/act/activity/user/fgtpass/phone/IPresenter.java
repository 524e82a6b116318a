/*
 * Presenter contract for the SMS route: onConfirmClick validates the number and runGetPhone starts
 * the lookup.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase {

    public  void onConfirmClick(String funId);
    public void runGetPhone(String funId);
}
