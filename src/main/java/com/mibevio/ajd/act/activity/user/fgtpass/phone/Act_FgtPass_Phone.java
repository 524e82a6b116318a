/*
 * Screen for the SMS route: the user enters a student number, Presenter looks up phone data for
 * it, and smsPage opens an SMS verification page. When that page reports result -1, the reset
 * screen starts with the same number. An OK result from a started screen closes this one with
 * RESULT_OK.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.EventHandler;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.resetpass.Act_ResetPass;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.component.sms.RegisterPageAuto;
import com.mibevio.ajd.util.DoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class Act_FgtPass_Phone extends Act_Common_Linear implements IView {

    @ViewInject(R.id.etAccount)
    private EditText etAccount;

    Presenter presenter;
    private Context mContext;
    /**
     * Holds the number from the last Next click, so smsPage, which only gets the lookup data,
     * knows which account to reset.
     */
    private String requestedFunId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.act_fgtpass_phone, mParent);
        ViewUtils.inject(this);

        // Kept so the anonymous EventHandler in smsPage can reach this activity without writing
        // Act_FgtPass_Phone.this.
        mContext = this;
        getActionBarM().setHomeBtnAsBack(this);
        getActionBarM().setTittle("验证身份");
    }

    @Override
    protected void initData() {
        presenter = new Presenter(this);
    }

    public void onNextClick(View v) {
        // Stored before validation, so an empty value is kept here even when the presenter rejects
        // it.
        requestedFunId = etAccount.getText().toString().toUpperCase();
        presenter.onConfirmClick(requestedFunId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //成功，关闭界面
        if (resultCode == RESULT_OK) {
            MobclickAgent.onEvent(this, "fgtpass_byphone_succ");
            finish(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void gotoResetPass(String funId) {
        Intent intent = new Intent(this, Act_ResetPass.class);
        intent.putExtra("funId", funId);
        DoUtil.startActivityNiuB(this, intent, 0);
    }




    @Override
    public void smsPage(String data) {

        // The lookup data goes into the app-wide static MibevioApp.phoneVia before the SMS page is
        // shown.
        MibevioApp.phoneVia = data;
        // Captured in a final local so the callback uses the number this lookup was for, even if a
        // later click changes requestedFunId.
        final String funId = requestedFunId;
        RegisterPageAuto registerPage = new RegisterPageAuto();
        registerPage.setRegisterCallback(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // -1: SMS verification completed
                if (result == -1) {
                    Intent intent = new Intent(mContext, Act_ResetPass.class);
                    intent.putExtra("funId", funId);
                    DoUtil.startActivityNiuB(mContext, intent, 0);
                }

            }
        });
        registerPage.show(mContext);
    }
}
