/*
 * Validates the student number and password, shows a loading message, and runs CheckRunnable on
 * ThreadUtil with a CheckHandler that reports back to the view.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.util.ThreadUtil;

public class Presenter extends PresentertBase<IView> implements IPresenter {
    public Presenter(IView loginView) {
        super(loginView);
    }

    /**
     * Created as part of construction, so it is ready before any click reaches runCheck.
     */
    private CheckHandler handler = new CheckHandler(this);

    @Override
    public void onConfirmClick(String funId, String funPass) {
        // The student number is checked first, so with both fields empty only its toast shows.
        // Whitespace counts as filled.
        if (funId.length() < 1) {
            getView().showToast("你还没填学号呐⊙▽⊙。");
        } else if (funPass.length() < 1) {
            getView().showToast("你还没填教务密码呐⊙▽⊙。");
        } else {
            runCheck(funId, funPass);
        }

    }


    @Override
    public void runCheck(String funId, String funPass) {
        getView().showLoading("正在验证你的身份");
        UmengEvent.onEvent("fgtpass_byjiaowu_launch_v2");
        ThreadUtil.execute(new CheckRunnable(handler, funId, funPass));
    }
}
