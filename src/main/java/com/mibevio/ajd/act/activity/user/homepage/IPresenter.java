package com.mibevio.ajd.act.activity.user.homepage;

import com.mibevio.ajd.act.base.IPresenterBase;

/**
 * Marker of the person page's presenter.
 */
public interface IPresenter extends IPresenterBase {
}
