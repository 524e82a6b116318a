/*
 * Startup screen that shows the presenter's startup image and then hands off to the next screen.
 * onCreate injects the annotated views, builds the presenter and starts OnOpenAppService. Each
 * onResume re-enables skip and lets the presenter either show the skip button or route after a
 * delay. A skip tap starts the same delayed routing. gotoMain and gotoEntrance finish this
 * activity, but gotoGuide leaves it on the stack, so returning from the guide resumes it and runs
 * the decision again.
 */
package com.mibevio.ajd.act.activity.premain.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.guide.GuideActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.service.OnOpenAppService;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WelcomeActivity extends ParentActivity implements IView
{
    @ViewInject(R.id.ivStartup)
    private ImageView ivStartup;
    @ViewInject(R.id.btSkip)
    private Button btSkip;

    Presenter presenter;


    /////////////////////////////////////////////////////////////////////////////////////////
    //////                             OVERRIDE METHODS                                 /////
    /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        // Must follow setContentView, because injection looks up the ViewInject ids in the
        // inflated layout; before that, ivStartup and btSkip stay null.
        ViewUtils.inject(this);
        presenter = new Presenter(this);
        startService(new Intent(this, OnOpenAppService.class));
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The skip tap disables the button, so it is re-enabled here for when the user comes back
        // to this screen, for example from the guide.
        btSkip.setEnabled(true);
        presenter.onResume();
    }



    /////////////////////////////////////////////////////////////////////////////////////////
    //////                            USER U INTERACTED                                 /////
    /////////////////////////////////////////////////////////////////////////////////////////


    @OnClick(R.id.btSkip)
    public void onSkipClick(View v)
    {
        // Disabling blocks repeated taps, each of which would queue another delayed routing run
        // and start another activity.
        v.setEnabled(false);
        presenter.runRouteRunnable();
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    //////                              IVIEW INTERFACE                                 /////
    /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showStartScreen(String url)
    {
        // Only the completion callback acts; a failed or cancelled load leaves the view as the
        // loader left it and the status bar colour unchanged.
        ImageLoaderUtil.getImageLoader(ivStartup.getContext()).displayImage(
                url,
                ivStartup,
                ImageLoaderUtil.getDioSquareTransparent(),
                new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String s, View view){}
                    @Override
                    public void onLoadingFailed(java.lang.String s, android.view.View view, FailReason failReason) {}
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap)
                    {
                        // The top-left pixel is taken as the status bar colour so the bar matches
                        // the image's top edge.
                        int statusBar = bitmap.getPixel(0, 0);
                        // 获取状态栏颜色

                        WelcomeActivity.this.setStatusbarColor(statusBar);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view){}
                }
        );

    }



    @Override
    public void showSkipButton(boolean show)
    {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        if (show)
            btSkip.setVisibility(View.VISIBLE);
        else
            btSkip.setVisibility(View.GONE);
    }

    @Override
    public void gotoEntrance()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void gotoMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void gotoGuide()
    {
        Intent intent = new Intent(this, GuideActivity.class);
        // No finish here, unlike gotoMain and gotoEntrance, so this activity resumes when the
        // guide closes and the presenter decides again.
        startActivity(intent);
    }

}
