/*
 * Shows an overlay of post buttons that fades and slides in and out, and passes button taps to a
 * callback. initUI inflates the layout and routes every registered click to mOnClickListener. That
 * listener hides the panel for alphaLayout or btPost, and otherwise calls the matching
 * IPopupItemClickListener method when one is set. showPanel makes the view visible, fades in the
 * backgrounds, slides moveLayout up and rotates ivShu and ivHeng. hidePanel plays the reverse and
 * sets the view GONE when its slide ends.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

/**
 * 点叉号弹出nei页面的post
 */
public class SuperPost extends FrameLayout {
    private ViewGroup alphaLayout;
    private LinearLayout moveLayout;
    private ImageView postText, postGallery, postCamera, postTopic,
            postYiqi, postNotice, ivBottomBackground;
    private RelativeLayout btPost;
    private ImageView ivShu, ivHeng;

    public SuperPost(Context context) {
        super(context);
        initUI();
    }

    public SuperPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_superpost, this);
        alphaLayout = (ViewGroup) findViewById(R.id.alphaLayout);
        moveLayout = (LinearLayout) findViewById(R.id.moveLayout);
        postText = (ImageView) findViewById(R.id.postText);
        postGallery = (ImageView) findViewById(R.id.postGallery);
        postCamera = (ImageView) findViewById(R.id.postCamera);
        postTopic = (ImageView) findViewById(R.id.postTopic);
        postYiqi = (ImageView) findViewById(R.id.postYiqi);
        postNotice = (ImageView) findViewById(R.id.postNotice);
        ivBottomBackground = (ImageView) findViewById(R.id.ivBottomBackground);
        btPost = (RelativeLayout) findViewById(R.id.btPost);
        ivShu = (ImageView) findViewById(R.id.ivShu);
        ivHeng = (ImageView) findViewById(R.id.ivHeng);
        alphaLayout.setOnClickListener(mOnClickListener);
        // ivBottomBackground matches no branch in onClick, but having a listener makes it
        // clickable, so its taps are consumed and do nothing.
        ivBottomBackground.setOnClickListener(mOnClickListener);
        postText.setOnClickListener(mOnClickListener);
        postGallery.setOnClickListener(mOnClickListener);
        postCamera.setOnClickListener(mOnClickListener);
        postTopic.setOnClickListener(mOnClickListener);
        postYiqi.setOnClickListener(mOnClickListener);
        postNotice.setOnClickListener(mOnClickListener);
        btPost.setOnClickListener(mOnClickListener);


    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Buttons are told apart by view id, and each forwards the tapped view to its callback
            // method.
            int id = view.getId();
            if (id == R.id.alphaLayout) {
                hidePanel();
            } else if (id == R.id.postText) {
                if (ICallBack != null) {
                    ICallBack.onPostTextClick(view);
                }
            } else if (id == R.id.postGallery) {
                if (ICallBack != null) {
                    ICallBack.onPostGalleryClick(view);
                }
            } else if (id == R.id.postCamera) {
                if (ICallBack != null) {
                    ICallBack.onPostCameraClick(view);
                }
            } else if (id == R.id.postTopic) {
                if (ICallBack != null) {
                    ICallBack.onPostTopicClick(view);
                }
            } else if (id == R.id.postYiqi) {
                if (ICallBack != null) {
                    ICallBack.onPostYiqiClick(view);
                }
            } else if (id == R.id.postNotice) {
                if (ICallBack != null) {
                    ICallBack.onPostNoticeClick(view);
                }
            } else if (id == R.id.btPost) {
                hidePanel();
            }
        }
    };


    /**
     * Stays null until setCallBack, and every branch checks it, so button taps made before then
     * are ignored.
     */
    IPopupItemClickListener ICallBack;

    public void setCallBack(IPopupItemClickListener listener) {
        ICallBack = listener;
    }

    public interface IPopupItemClickListener {
        void onPostTextClick(View view);

        void onPostGalleryClick(View view);

        void onPostCameraClick(View view);

        void onPostTopicClick(View view);

        void onPostYiqiClick(View view);

        void onPostNoticeClick(View view);
    }

    public void showPanel() {
        // Visibility is set first so the animations below can be seen; every animation lasts 220
        // ms, so they finish together.
        setVisibility(View.VISIBLE);
        Animation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(220);
        alphaLayout.startAnimation(alphaAnim);
        Animation alphaAnim2 = new AlphaAnimation(0f, 1f);
        alphaAnim2.setDuration(220);
        ivBottomBackground.startAnimation(alphaAnim2);


        // Slides moveLayout up from DensityUtil.getHeight() pixels below its place, and fillAfter
        // keeps it at rest.
        Animation translateAnim = new TranslateAnimation(0,
                0, DensityUtil.getHeight(), 0);
        translateAnim.setFillAfter(true);
        translateAnim.setDuration(220);
        moveLayout.startAnimation(translateAnim);

        // ivShu turns from -90 to 0 about its centre while its 1-to-1 alpha keeps it opaque; the
        // duration and fillAfter set on the AnimationSet apply to both children.
        Animation rotateAnimShuBecomeHeng = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        Animation alphaAnimShuBecomeHeng = new AlphaAnimation(1f, 1f);
        AnimationSet animationSetShuBecomeHeng = new AnimationSet(true);
        animationSetShuBecomeHeng.setDuration(220);
        animationSetShuBecomeHeng.setFillAfter(true);
        animationSetShuBecomeHeng.addAnimation(rotateAnimShuBecomeHeng);
        animationSetShuBecomeHeng.addAnimation(alphaAnimShuBecomeHeng);
        ivShu.startAnimation(animationSetShuBecomeHeng);

        // ivHeng turns from 0 to 90 and fades out, and fillAfter keeps it hidden afterwards.
        Animation rotateAnimHengBecomeShu = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        Animation alphaAnimHengBecomeShu = new AlphaAnimation(1f, 0f);
        AnimationSet animationSetHengBecomeShu = new AnimationSet(true);
        animationSetHengBecomeShu.setDuration(220);
        animationSetHengBecomeShu.setFillAfter(true);
        animationSetHengBecomeShu.addAnimation(rotateAnimHengBecomeShu);
        animationSetHengBecomeShu.addAnimation(alphaAnimHengBecomeShu);
        ivHeng.startAnimation(animationSetHengBecomeShu);

    }

    public void hidePanel() {
        Animation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(220);
        alphaLayout.startAnimation(alphaAnim);
        ivBottomBackground.startAnimation(alphaAnim);

        // Slides moveLayout a fixed 1000 pixels down, not the DensityUtil height used by
        // showPanel.
        Animation translateAnim = new TranslateAnimation(0, 0, 0,
                1000);
        translateAnim.setDuration(220);
        translateAnim.setFillAfter(true);
        moveLayout.startAnimation(translateAnim);
        // The view becomes GONE only when the slide ends, so the panel stays visible while it
        // animates out.
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });


        // These undo showPanel: ivShu turns back to -90, and ivHeng turns from 90 to 0 while
        // fading back in.
        Animation rotateAnimShuBecomeHeng = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        Animation alphaAnimShuBecomeHeng = new AlphaAnimation(1f, 1f);
        AnimationSet animationSetShuBecomeHeng = new AnimationSet(true);
        animationSetShuBecomeHeng.setDuration(220);
        animationSetShuBecomeHeng.setFillAfter(true);
        animationSetShuBecomeHeng.addAnimation(rotateAnimShuBecomeHeng);
        animationSetShuBecomeHeng.addAnimation(alphaAnimShuBecomeHeng);
        ivShu.startAnimation(animationSetShuBecomeHeng);

        Animation rotateAnimHengBecomeShu = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        Animation alphaAnimHengBecomeShu = new AlphaAnimation(0f, 1f);
        AnimationSet animationSetHengBecomeShu = new AnimationSet(true);
        animationSetHengBecomeShu.setDuration(220);
        animationSetHengBecomeShu.setFillAfter(true);
        animationSetHengBecomeShu.addAnimation(rotateAnimHengBecomeShu);
        animationSetHengBecomeShu.addAnimation(alphaAnimHengBecomeShu);
        ivHeng.startAnimation(animationSetHengBecomeShu);

    }
}
