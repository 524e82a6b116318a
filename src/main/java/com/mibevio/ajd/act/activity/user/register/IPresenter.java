/*
 * Marker contract for the register presenter that adds nothing to IPresenterBase.
 */
package com.mibevio.ajd.act.activity.user.register;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase {

}
