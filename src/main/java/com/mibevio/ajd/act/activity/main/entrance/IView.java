/*
 * Screen operations the presenter drives during login and navigation.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import com.mibevio.ajd.act.base.IViewBase;

public interface IView extends IViewBase{
	void startLogin();
	void endLogin();
	void fillEditText(String account, String password);
	void gotoRegist();
	void showProblemDialog();
	void gotoMain();
}
