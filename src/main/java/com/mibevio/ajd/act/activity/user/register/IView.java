/*
 * Declares what a registration screen must do: refresh its UI, open department and system
 * choosers, and show captcha loading, failure or image.
 */
package com.mibevio.ajd.act.activity.user.register;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
	public void updateUI();
	public void showDepChooseDialog();
	public void showSystemChooseDialog();
	public void setCaptcha2LoadingMode();
	public void setCaptcha2FailMode();
	public void setCaptchaImageUrl(String imageUrl);
}
