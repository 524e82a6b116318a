/*
 * Binds an IView to NewBasePresenter, adding no behaviour of its own.
 */
package com.mibevio.ajd.act.activity.main.main;

import com.mibevio.ajd.act.base.NewBasePresenter;

public class Presenter extends NewBasePresenter<IView> {
    public Presenter(IView iView) {
        super(iView);
    }
}
