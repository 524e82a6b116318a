/*
 * Screen where the user proves identity with a student number and academic-system password. Both
 * go to Presenter, which checks them off the UI thread and calls gotoResetPass on success.
 * Act_ResetPass is then started with the student number, and an OK result from it closes this
 * screen with RESULT_OK too.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.resetpass.Act_ResetPass;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.util.DoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class Act_FgtPass_Jiaowu extends Act_Common_Linear implements IView {

    @ViewInject(R.id.etAccount)
    private EditText etAccount;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    Presenter presenter;

    @Override
    protected void initData() {
        // The presenter exists only after initData runs, and onVertifyClick relies on it being set
        // before the first click.
        presenter = new Presenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.act_fgtpass_jiaowu, mParent);
        // Injection must follow the inflate, because it looks up etAccount and etPassword by id in
        // the inflated views.
        ViewUtils.inject(this);

        getActionBarM().setHomeBtnAsBack(this);
        getActionBarM().setTittle("验证身份");
    }

    public void onVertifyClick(View v) {
        // The student number is upper-cased before the check, while the password is sent as typed.
        // Empty fields are turned away by the presenter.
        presenter.onConfirmClick(etAccount.getText().toString().toUpperCase(), etPassword.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //成功，关闭界面
        if (resultCode == RESULT_OK) {
            MobclickAgent.onEvent(this, "fgtpass_byjiaowu_succ");
            finish(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void gotoResetPass(String funId) {
        Intent intent = new Intent(this, Act_ResetPass.class);
        intent.putExtra("funId", funId);
        // The student number rides along as the "funId" extra, so the reset screen knows which
        // account to change.
        DoUtil.startActivityNiuB(this, intent, 0);
    }
}
