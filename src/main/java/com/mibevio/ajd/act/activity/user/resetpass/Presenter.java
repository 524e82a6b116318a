package com.mibevio.ajd.act.activity.user.resetpass;

import android.content.Intent;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.util.ThreadUtil;

public class Presenter extends PresentertBase<IView> implements IPresenter {

	/**
	 * The account whose password is reset, handed over by the identity check as extra "funId".
	 */
	private String funId;

	// Built with the presenter on the UI thread, so results come back there.
	private ResetHandler handler = new ResetHandler(this);

	public Presenter(IView view) {
		super(view);
	}

	@Override
	public void onInit(Intent intent) {
		funId = intent.getStringExtra("funId");
	}

	@Override
	public void onConfirmClick(String pw1, String pw2) {
		// Same limits as the registration: 6 to 12 characters, typed twice alike.
		if (funId == null || funId.length() == 0) {
			getView().showToast("没有要重设密码的账号，请重新验证身份");
		} else if (pw1.length() < 6) {
			getView().showToast("密码太短了，至少6位哦");
		} else if (pw1.length() > 12) {
			getView().showToast("密码太长了，最多12位哦");
		} else if (!pw1.equals(pw2)) {
			getView().showToast("两次输入的密码不一致");
		} else {
			runReset(pw1, pw2);
		}
	}

	@Override
	public void runReset(String password, String confirmPass) {
		// ResetHandler hides the loading on either outcome.
		getView().showLoading("正在重设密码");
		ThreadUtil.execute(new ResetRunnable(handler, funId, password));
	}
}
