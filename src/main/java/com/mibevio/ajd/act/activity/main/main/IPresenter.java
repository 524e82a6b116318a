/*
 * Presenter contract for the main screen, which declares no methods of its own.
 */
package com.mibevio.ajd.act.activity.main.main;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase{
}
