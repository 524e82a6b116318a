/*
 * Ends registration after the final step. Loading stops for every response. On success, an
 * analytics event is logged, a toast appears when the server tip is empty, the account id and
 * chosen password are saved as login info, and the activity closes with RESULT_OK.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.ReponseDo;

public class EnterDepartAndNickHandler extends BaseHandler<Presenter> {
    public EnterDepartAndNickHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        getPresenter().getView().stopLoading();
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        UmengEvent.onEvent("register_7_setnick_succ_v2");
        if (repsonse.getTip().length() == 0) {
            getPresenter().getView().showToast("注册成功");
        }
        // The login info is saved before myFinish closes the activity.
        User.saveLoginInfo(getPresenter().getfunId(), getPresenter().getPassword1());

        getPresenter().getView().myFinish();
    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {

    }
}
