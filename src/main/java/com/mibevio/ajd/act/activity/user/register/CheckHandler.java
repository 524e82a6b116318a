/*
 * Handles the account check from register step 1. Loading stops for every response. On success,
 * the name and sex in the response data are stored on the Presenter, the wizard moves to the
 * password page with a new title, and the greeting is filled in.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.network.ReponseDo;

import org.apach.mjson.MJSONObject;

public class CheckHandler extends BaseHandler<Presenter> {
    public CheckHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        getPresenter().getView().stopLoading();
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        MJSONObject jobj = repsonse.getDataJobj();

        String sex = jobj.getString("sex");
        String name = jobj.getString("name");
        getPresenter().setNameSex(sex,name);
        // Page 1 is the password page in Act_Register's page list.
        getPresenter().getView().changePage(1);
        //过来了，跳转
        getPresenter().getView().changeTitle("设置密码");
        getPresenter().getView().setTvTipS2(name);

        UmengEvent.onEvent("register_3_check_succ_v2");
    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {

    }
}
