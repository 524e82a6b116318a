/*
 * Decides on each resume whether the configured startup image is new to the user. It compares the
 * URL saved as seen with the current config URL. A new, non-blank URL is saved and the skip button
 * is shown. A seen or blank URL hides skip and starts routing at once. Routing sleeps 1.5 seconds
 * on a worker thread, then posts back through the handler to choose the guide, main or entrance
 * screen.
 */
package com.mibevio.ajd.act.activity.premain.welcome;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.ThreadUtil;

public class Presenter extends NewBasePresenter<IView>
{
    /**
     * Bound to the looper of the thread that builds the presenter, which is the main thread when
     * built in onCreate, so the goto calls run there.
     */
    private Handler handler = new Handler();

    public Presenter(IView iView)
    {
        super(iView);
    }

    public void onResume()
    {
        final String seenUrl = SpUtil.loadString(SpKey.STARTUP_PICTURE_SEEN_STRING);
        String nowUrl = AppConfig.getInstance().getStartPicUrl();

        Log.e("seenUrlll",seenUrl);
        Log.e("seenUrlll1",String.valueOf(nowUrl));


        // 有启动页
        if (nowUrl!=null && nowUrl.length()!=0)
            getView().showStartScreen(nowUrl);

        // Example: stored "a" with config "a" routes automatically; config "b" saves "b" and shows
        // skip, so the next resume with "b" routes automatically.
        if (seenUrl.equals(nowUrl) || StringUtil.isDoBlank(nowUrl))
        {
            getView().showSkipButton(false);
            // 启动页已看过或没有启动页时，延时后自动跳转
            runRouteRunnable();
        }
        else
        {
            SpUtil.saveString(SpKey.STARTUP_PICTURE_SEEN_STRING, nowUrl);
            getView().showSkipButton(true);
        }
    }


    public void runRouteRunnable()
    {
        ThreadUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The sleep runs on the pool thread so the UI thread is not blocked while the
                // image stays visible.
                DoUtil.sleep(1500);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Message msg = new Message();
                        // The guide wins while the stored guide version is below 78, which
                        // includes the default 0; main also needs a positive uid other than 12092
                        // and a non-empty tab list.
                        if(SpUtil.loadInt(SpKey.GUIDE_VERSION_SEEN,0)<78){
                            getView().gotoGuide();
                        }
                        else if(UserManager.loadUid()>0 && UserManager.loadUid()!= 12092 && Account.getInstance().getTabList().size()>0){
                            getView().gotoMain();
                        }
                        else{
                            getView().gotoEntrance();
                        }
                    }
                });
            }
        });
    }


}
