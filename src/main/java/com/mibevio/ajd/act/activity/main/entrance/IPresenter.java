/*
 * Actions the entrance screen forwards to its presenter.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase{
	void onResume();
	void onLoginClick(String userName,String userPass);
	void onGusetLoginClick();
}
