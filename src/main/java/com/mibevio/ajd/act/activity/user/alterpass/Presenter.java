/*
 * Validates and runs a password change in two chained network calls. onConfirmClick checks the
 * input, then runChangePassword verifies the old password with a login request using the stored
 * fun id. Only inside that success callback does it post the update. When the server accepts the
 * update, it saves the new password locally and closes the view.
 */
package com.mibevio.ajd.act.activity.user.alterpass;

import android.os.Handler;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;

public class Presenter extends NewBasePresenter<IView> {

    public Presenter(IView loginView) {
        super(loginView);
    }

    public void onConfirmClick(String oldpass, String newpass) {

        // An empty old password, or a new one under 6 characters, stops here with a toast. For
        // example, a 5-character new password is rejected and a 6-character one goes on.
        if (oldpass.length() == 0) {
            getView().showToast("你还没输入原密码呢");
        } else if (newpass.length() < 6) {
            getView().showToast("您的密码太短了,太短了...");
        } else {
            runChangePassword(oldpass, newpass);
        }

    }

    public void runChangePassword(final String oldpass, final String newpass) {
        getView().showLoading("正在验证原密码的正确性...");

        // The old password is checked by a login request, and a failure shows an error toast.
        Network.post(RequestFactoryUser.Login(UserManager.loadFunId(), oldpass), new Handler(), new Callback() {

            @Override
            public void onError(Response response, String tip) {
                getView().showToast("建大发现你原密码错误，请检查后输入");
            }

            @Override
            public void onSuccess(Response response, String tip) {
                getView().showLoading("正在修改密码");
                Network.post(RequestFactoryUser.PasswordUpdate(UserManager.loadFunId(), newpass), new Handler(), new Callback() {

                    @Override
                    public void onSuccess(Response response, String tip) {
                        // The stored password changes only after the server accepts the new one.
                        UserManager.savePassword(newpass);
                        getView().finish();
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        // Loading stops and the server's tip is shown to the user.
                        getView().stopLoading();
                        getView().showToast(tip);

                    }

                    @Override
                    public void onError(Response response, String tip) {

                    }
                });

            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
            }
        });
    }

}
