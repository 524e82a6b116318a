/*
 * Send-box presenter contract; it adds nothing to IPresenterBase.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase {

	
}
