/*
 * Presenter contract for the account check: onConfirmClick validates the input and runCheck starts
 * the check.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase {

    public  void onConfirmClick(String funId, String funPass);
    public void runCheck(String funId, String funPass);
}
