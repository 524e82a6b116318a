/*
 * Holds the login logic for the entrance screen, runs network login off the UI thread and delivers
 * results back through LoginHandler.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.ThreadUtil;

public class Presenter extends PresentertBase<IView> implements IPresenter{

	public Presenter(IView loginView) {
		super(loginView);
	}
	/**
	 * Field initializers run after the super constructor returns, so the view is already set when
	 * the handler receives this presenter.
	 */
	LoginHandler handler = new LoginHandler(this);
	@Override
	public void onResume() {
		String funId  = User.loadFunId();
		String password = User.loadPassword();
		// Saved credentials for the guest id are not shown in the fields.
		if(!funId.equals("CU002"))
			getView().fillEditText(funId, password);
	}
	@Override
	public void onLoginClick(String account, String password) {
		if(StringUtil.isBlank(account)||StringUtil.isBlank(password)){
			getView().showToast("童鞋，你账号或密码还空着哟");	
		}else{
			// The form is locked before the task is queued; LoginHandler unlocks it when the
			// result arrives.
			getView().startLogin();
			ThreadUtil.execute(new LoginRunnable(handler, account, password));
		}
	}
	@Override
	public void onGusetLoginClick() {
		UmengEvent.onEvent("login_as_guest_v2");
		// The fields show placeholder text, but the login itself uses the fixed guest id passed
		// below.
		getView().fillEditText("游客账号", "XXXXXX");
		onLoginClick("CU002", "123456");
	}
}
