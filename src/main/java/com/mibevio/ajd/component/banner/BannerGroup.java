/*
 * Shows a list of banners in a ViewPager sized 5:2 to its width. The pager turns automatically
 * while the view is attached, and page dots follow the selected page. updateUI replaces the whole
 * list and rebuilds every page. turnTask is a self-reposting Runnable on the main looper:
 * onAttachedToWindow starts it and onDetachedFromWindow stops it.
 */
package com.mibevio.ajd.component.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.widget.DotGroup2;
import com.mibevio.ajd.model.DCBanner;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of banner pictures, 5:2, that turns to the next one every few seconds while on screen,
 * with page dots below. A tap carries out the banner's DoUrl.
 */
public class BannerGroup extends FrameLayout {

    /**
     * Milliseconds between automatic turns.
     */
    private static final long TURN_DELAY = 4000;

    private final ViewPager viewPager;
    private final DotGroup2 dotGroup;
    private final List<DCBanner> bannerList = new ArrayList<>();
    /**
     * Bound to the main looper, so turnTask changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The next page wraps to the first one, e.g. with 3 banners, item 2 goes to (2+1)%3 =
            // 0. With 0 or 1 banners, nothing moves, but the task still reschedules itself.
            if (bannerList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerList.size(), true);
            }
            // Reposting itself keeps the loop running until removeCallbacks stops it.
            handler.postDelayed(this, TURN_DELAY);
        }
    };

    public BannerGroup(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotGroup.setCurrentItem(position);
            }
        });
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dotGroup = new DotGroup2(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil.dip2px(8);
        addView(dotGroup, lp);
    }

    public void updateUI(List<DCBanner> list) {
        bannerList.clear();
        // The banners are copied, so later changes to the caller's list are not shown until the
        // next updateUI.
        bannerList.addAll(list);
        viewPager.getAdapter().notifyDataSetChanged();
        // Goes back to the first banner without animation after each update.
        viewPager.setCurrentItem(0, false);
        dotGroup.init(bannerList.size(), 0, DensityUtil.dip2px(6), R.drawable.shape_widget_dot_unchosen, R.drawable.shape_widget_dot_chosen);
        // Dots are hidden when there are fewer than two banners.
        dotGroup.setVisibility(bannerList.size() > 1 ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to two fifths of the width, e.g. a width of 1080px gives a height of
        // 432px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means attaching twice still leaves only one turn loop.
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, TURN_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turns while the view is off screen.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so replaced
            // banners don't show stale pictures.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DCBanner banner = bannerList.get(position);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayUtil.displaySquareSmall(iv, banner.getImage().getImageUrl());
            iv.setOnClickListener(ListenerFactory.createShareSmartListner(getContext(), banner.getDoUrl()));
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, as isViewFromObject
            // expects.
            container.removeView((View) object);
        }
    }
}
