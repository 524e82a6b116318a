/*
 * Shows the forgot-password menu with three ways out: an identity check with the academic-system
 * account, a check by phone SMS, or a web page for manual help. The first two are started through
 * DoUtil.startActivityNiuB. When either of them later returns RESULT_OK, this screen closes with
 * RESULT_OK as well, so a finished reset unwinds the whole chain.
 */
package com.mibevio.ajd.act.activity.user.fgtpass;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.fgtpass.jiaowu.Act_FgtPass_Jiaowu;
import com.mibevio.ajd.act.activity.user.fgtpass.phone.Act_FgtPass_Phone;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.util.DoUtil;

public class Act_FgtPass extends Act_Common_Linear {

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarM().setHomeBtnAsBack(this);
        getActionBarM().setTittle("忘记密码");

        LayoutInflater.from(this).inflate(R.layout.act_fgtpass, mParent);
    }

    public void onJiaowuClick(View v) {
        UmengEvent.onEvent("fgtpass_byphone_v2");
        DoUtil.startActivityNiuB(this, new Intent(this, Act_FgtPass_Jiaowu.class), 0);
    }

    public void onPhoenClick(View v) {
        UmengEvent.onEvent("fgtpass_byjiaowu_v2");
        DoUtil.startActivityNiuB(this,new Intent(this, Act_FgtPass_Phone.class), 0);
    }

    //界入认工
    public void onRenGoneClick(View v) {
        UmengEvent.onEvent("fgtpass_byrenong_v2");
        // This uses a plain startActivity rather than a start for result, so this path never
        // brings a result back to onActivityResult.
        Intent it = WebAcitivity.createIntent(this, InitionConfig.getAboutUsUrl());
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //成功，关闭界面
        if (resultCode == RESULT_OK) {
            // requestCode is not checked, so an OK result from either child screen closes this
            // one. Act_FgtPass_Jiaowu and Act_FgtPass_Phone pass RESULT_OK up the same way.
            finish(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
