/*
 * Sends the phone and email update request and reports the result on the view. The view shows a
 * loading indicator during the call and a toast on either outcome. On success the cached user's
 * phone number is updated, the returned user is saved to the database, the email is stored in
 * preferences, and the screen closes.
 */
package com.mibevio.ajd.act.activity.assist.bindphone;

import android.os.Handler;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

public class Presenter extends NewBasePresenter<IView> {

    public Presenter(IView view) {
        super(view);
    }

    public void BindPhone(final String phone, final String mail){
        getView().showLoading("正在绑定哦");
        Network.post(RequestFactoryUser.UserUpdate(phone, mail), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String msg) {
                getView().stopLoading();
            }

            @Override
            public void onError(Response response, String msg) {
                getView().showToast(msg, "修改失败");
            }

            @Override
            public void onSuccess(Response response, String msg) {
                // The phone number comes from the response data, not the typed value, and is set
                // on the cached self before the full returned record is saved.
                UserManager.getSelf().setPhoneNumber(JsonUtil.string2JsonObject(response.getDataString()).getString("phoneNumber"));
                DbUser.getInstance().saveUser(JsonUtil.Json2T(response.getDataString(), User.class, new User()));
                // The stored email is the value sent in the request, because the response is not
                // read for it.
                SpUtil.saveString(SpKey.MAIL,mail);
                getView().showToast(msg, "修改成功");
                getView().finish();
            }
        });
    }
}
