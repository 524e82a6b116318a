/*
 * A footer shown below the comment list that displays one of five states: nothing, no more data,
 * loading, no comments, or load error. updateUI chooses the state from the shared bean list. It
 * reads the list's last bean for the load status and its first bean for the blog's total comment
 * count. Because the blog bean is first and the status bean is last, size minus 2 is taken as the
 * number of comments already loaded. The no-comment and error icons call back to the IView to
 * refresh the comments.
 */
package com.mibevio.ajd.act.activity.blog.blogone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.component.push2refresh.RotateLoadingLayout;
import com.mibevio.ajd.dao.domin.Blog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/*评论列表底部的状态栏：加载中、没有更多、暂无评论、加载失败*/
public class Oneblog_CmtDimacLayout extends LinearLayout {
    @ViewInject(R.id.tvNoMoreData)
    private TextView tvNoMoreData;
    @ViewInject(R.id.ivLoading)
    private ImageView ivLoading;
    @ViewInject(R.id.ivAsction)
    private ImageView ivAsction;
    private IView iview;
    private Animation mRotateAnimation;
    private List<BlogBean> beanList;
    public Oneblog_CmtDimacLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(
                R.layout.blogone_comment_status, this);
        ViewUtils.inject(this);
        // The rotation turns once around the image centre every 2400 ms and restarts forever.
        // fillAfter keeps the last angle. toNoCmt and toError stop it with clearAnimation.
        mRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(RotateLoadingLayout.ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(2400);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Loading status: with no comments loaded (size 2) it shows the spinner. Otherwise it shows
     * "no more" once loaded comments reach the count: size 12 with a count of 10 gives 10 >= 10.
     * Below the count it shows nothing, so size 7 with a count of 10 shows nothing. Normal status:
     * a count of 0 shows the no-comment icon. Zero loaded comments against a non-zero count shows
     * the error icon. The remaining cases follow the same "no more" rule.
     */
    public void updateUI(List<BlogBean> list, IView iview) {
        this.beanList = list;
        this.iview=iview;
        // An empty list throws IndexOutOfBoundsException here, because both index 0 and the last
        // index are read.
        BlogBean.StatusType stype = beanList.get(beanList.size() - 1).getStatus();
        Blog blog = beanList.get(0).getBlog();
        switch (stype) {
            case loading:
                if (beanList.size() == 2) {
                    toLoading();
                } else if (beanList.size() - 2 >= blog.getCommentCount()) {
                    toNoMore();
                } else {
                    toNothing();
                }
                break;
            case normal:
                if (blog.getCommentCount() == 0) {
                    toNoCmt();
                } else if (beanList.size() - 2 ==0) {
                    toError();
                } else if (beanList.size() - 2 >= blog.getCommentCount()) {
                    toNoMore();
                } else {
                    toNothing();
                }
                break;
            // Any other status leaves the footer as it was.
            default:
                break;
        }
    }

    public void toNothing() {
        ivAsction.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
    }

    public void toNoMore() {
        ivAsction.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(VISIBLE);
    }

    public void toLoading() {
        ivLoading.setVisibility(VISIBLE);
        ivLoading.startAnimation(mRotateAnimation);
        ivAsction.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
    }

    public void toNoCmt() {
        ivLoading.setVisibility(GONE);
        ivLoading.clearAnimation();
        ivAsction.setVisibility(VISIBLE);
        ivAsction.setImageResource(R.drawable.icon_no_data);
        tvNoMoreData.setVisibility(GONE);
        // Each call sets a new click listener, which replaces the previous one. The retry uses the
        // iview stored by the latest updateUI call.
        ivAsction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iview.refreshComment();
            }
        });
    }


    public void toError() {
        ivLoading.setVisibility(GONE);
        ivLoading.clearAnimation();
        ivAsction.setVisibility(VISIBLE);
        ivAsction.setImageResource(R.drawable.icon_network_error);
        tvNoMoreData.setVisibility(GONE);
        ivAsction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 iview.refreshComment();
            }
        });
    }
}
