/*
 * Drives login: it rejects empty input, shows a loading state and posts a login request. On
 * success it saves the returned Account, the typed credentials and the returned user record. It
 * then stores that user's signature through SPUtil under fixed keys and opens the main screen. An
 * error only shows the server's tip.
 */
package com.mibevio.ajd.act.activity.premain.entrance;

import android.os.Handler;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.chat.singlechat.SPUtil;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

public class Presenter extends NewBasePresenter<IView> {
    public Presenter(IView loginView) {
        super(loginView);
    }

    public void onLoginClick(final String funId, final String password) {

        // The account must pass StringUtil.isDoBlank, but the password only needs a length above
        // zero, so a password of a single space passes.
        if (StringUtil.isDoBlank(funId) || password.length() == 0) {
            getView().showToast("童鞋，你账号或密码还空着哟");
            return;
        }

        getView().showLoading("正在登录...");
        // new Handler() binds to the looper of the thread that calls onLoginClick and is handed to
        // Network together with the callback.
        Network.post(RequestFactoryUser.Login(funId, password), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {
                // The loading state ends here rather than in onError or onSuccess.
                getView().stopLoading();
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip);
            }

            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip);
                // The data part of the response becomes the saved Account.
                Account account = JsonUtil.Json2T(response.getDataString(), Account.class, new Account());
                Account.saveInstance(account);//保存用户信息

                UserManager.savePassword(password);
                UserManager.saveFunId(funId);


                // 保存用户信息
                DbUser.getInstance().deleteAllUser();
                SPUtil spUtil = new SPUtil();
                String userInfo = response.getDataJobj().getString("user");

                // The user is saved after the old users are deleted and before loadUser below,
                // which reads this record back by the uid from UserManager to get its signature.
                DbUser.getInstance().saveUser(JsonUtil.Json2T(userInfo, User.class, new User()));
                UserManager.updateSelf();
                spUtil.put(AppManager.getContext(), "ahu",
                        "userSig",
                        DbUser.getInstance().loadUser(UserManager.loadUid()).getUserSig());

                // Navigation comes last, after every save above has run.
                getView().gotoMain();
            }
        });

    }
}
