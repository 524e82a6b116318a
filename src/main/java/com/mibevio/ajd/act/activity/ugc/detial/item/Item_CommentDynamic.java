/*
 * Shows the status footer of the blog detail comment list: a spinning loading image, a "no more
 * data" text, or an action image for no comments or a network error. updateUI takes the status
 * from the last bean and the blog from the first bean. It counts the loaded comments and replies
 * and then calls one of the to* methods, each of which sets the visibility of the three views.
 * Tapping either action image posts a BlogDetialRefreshEvent on the Otto bus.
 */
package com.mibevio.ajd.act.activity.ugc.detial.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.ugc.detial.BlogBean;
import com.mibevio.ajd.act.event.BlogDetialRefreshEvent;
import com.mibevio.ajd.component.push2refresh.RotateLoadingLayout;
import com.mibevio.ajd.model.Blog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class Item_CommentDynamic extends LinearLayout {
    /**
     * These fields are filled by ViewUtils.inject in the constructor and stay null before it.
     */
    @ViewInject(R.id.ivLoading)
    private ImageView ivLoading;
    @ViewInject(R.id.ivAsction)
    private ImageView ivAsction;
    @ViewInject(R.id.tvNoMoreData)
    private TextView  tvNoMoreData;

    private Animation mRotateAnimation;

    private List<BlogBean> beanList;

    public Item_CommentDynamic(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_blogdetial_status, this);
        // Injection must follow the inflate so that the ids can be found.
        ViewUtils.inject(this);

        // The animation makes a full turn around the view's center every 2400ms and restarts
        // forever until clearAnimation is called.
        mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(RotateLoadingLayout.ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(2400);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * The list must not be empty: get(size - 1) throws on an empty list. The first bean must carry
     * the blog.
     */
    public void updateUI(List<BlogBean> list) {
        this.beanList = list;
        //下拉状态，至于最后一个有个状态的bean
        BlogBean.StatusType stype = beanList.get(beanList.size() - 1).getStatus();
        Blog blogData = beanList.get(0).getBlog();
        // Only the normal and loading statuses are handled; any other status leaves the views as
        // they were.
        switch (stype) {
            case normal:
                // A blog with no comments always shows the no-comment image, whatever the list
                // holds.
                if (blogData.getCommentCount() == 0) {
                    toNoCmt();
                } else {
                    // For example, with a blog count of 5, 0 loaded gives the error image, 5 or
                    // more gives no more, and 3 shows nothing.
                    if (getCommentSize() == 0) {
                        toError();
                    } else if (getCommentSize() >= blogData.getCommentCount()) {
                        //没更多了
                        toNoMore();
                    } else {
                        //啥都不显示
                        toNothing();
                    }
                }
                break;
            case loading:
                //列表只有两项时显示加载中
                if (beanList.size() == 2) {
                    toLoading();
                } else if (getCommentSize() >= blogData.getCommentCount()) {
                    //没更多了
                    toNoMore();
                }else{
                    toNothing();
                }
                break;
        }

    }

    public void toNothing(){
        ivAsction.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
    }

    public void toNoMore(){
        ivAsction.setVisibility(GONE);
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(VISIBLE);
    }

    /**
     * The spinner starts from this call; toNoCmt and toError stop it with clearAnimation.
     */
    public void toLoading() {
        ivLoading.setVisibility(VISIBLE);
        ivLoading.startAnimation(mRotateAnimation);

        ivAsction.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
    }

    public void toNoCmt() {
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
        ivLoading.clearAnimation();

        ivAsction.setVisibility(VISIBLE);
        ivAsction.setImageResource(R.drawable.icon_blogdetial_nocomment);
        // The listener is replaced on each call; a tap asks for a refresh.
        ivAsction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getOtto().post(new BlogDetialRefreshEvent());
            }
        });
    }


    public void toError() {
        ivLoading.setVisibility(GONE);
        tvNoMoreData.setVisibility(GONE);
        ivLoading.clearAnimation();

        ivAsction.setVisibility(VISIBLE);
        ivAsction.setImageResource(R.drawable.icon_blogdetial_network_error);
        ivAsction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getOtto().post(new BlogDetialRefreshEvent());
            }
        });
    }

    /**
     * Each comment bean counts as one plus its replies, which puts the total on the same footing
     * as the blog's comment count. For example, two comments with 0 and 3 replies give 5.
     */
    private int getCommentSize() {
        int count = 0;
        for (BlogBean bb : beanList) {
            if (bb.getType() == BlogBean.BlogBeanType.comment) {
                count = count + 1;
                count = count + bb.getComment().getChildCommentList().size();
            }
        }

        return count;
    }
}
