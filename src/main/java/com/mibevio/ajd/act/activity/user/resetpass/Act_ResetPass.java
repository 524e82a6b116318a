/*
 * Screen for entering a new password twice. The Presenter is built in initData from the launching
 * intent, and the button click passes both field texts to it.
 */
package com.mibevio.ajd.act.activity.user.resetpass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Act_ResetPass extends Act_Common_Linear implements IView {

	@ViewInject(R.id.etPW1)
	EditText etPW1;
	@ViewInject(R.id.etPW2)
	EditText etPW2;

	Presenter presenter;

	@Override
	protected void initData() {
		presenter = new Presenter(this);
		presenter.onInit(getIntent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into mParent before ViewUtils.inject, because injection looks up
		// etPW1 and etPW2 in the inflated views.
		LayoutInflater.from(this).inflate(R.layout.act_resetpass,mParent);
		ViewUtils.inject(this);
		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("忘记密码");
	}

	@OnClick(R.id.btnJiaowu)
	public void onJiaowuClick(View v) {
		// Both fields are read as they are and passed in order, and any comparison between them is
		// left to the presenter.
		presenter.onConfirmClick(etPW1.getText().toString(), etPW2.getText().toString());
	}
}
