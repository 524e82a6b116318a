/*
 * Checks only that the student number is filled. It then shows a loading message and runs the
 * phone lookup on ThreadUtil, with a CheckHandler that stops loading when the reply arrives.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.util.ThreadUtil;

public class Presenter extends PresentertBase<IView> implements IPresenter {

    public Presenter(IView loginView) {
        super(loginView);
    }

    private CheckHandler handler = new CheckHandler(this);

    @Override
    public void onConfirmClick(String funId) {
        // A length under 1 means empty, so "  " passes and is looked up.
        if (funId.length() < 1) {
            getView().showToast("你还没填学号呐⊙▽⊙。");
        } else {
            runGetPhone(funId);
        }

    }

    @Override
    public void runGetPhone(String funId) {
        getView().showLoading("正在处理...");
        UmengEvent.onEvent("fgtpass_byphone_launch_v2");
        ThreadUtil.execute(new CheckRunnable(handler, funId));
    }
}
