/*
 * Activity base that builds a sliding tab strip above a page pager from the specs a subclass
 * supplies, and reports page changes back to that subclass. onCreate locks the screen to portrait
 * and runs the inherited setup, which provides mParent and mScrnWidth. It then calls
 * giveTabPagerSpec exactly once and builds both views from the result. The adapter serves each
 * spec's prebuilt content view as a page and its indicator as the title. The shared page-change
 * listener records the selected index and then calls onPageChanged.
 */
package com.mibevio.ajd.act.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mibevio.ajd.component.sliding.SlidingTab;
import com.mibevio.ajd.component.sliding.TabPagerSpec;
import com.mibevio.ajd.util.DensityUtil;

/**
 * 带标签的基类，加入了SlidingTab和TabPager
 */
public abstract class Act_Common_TabPager extends Act_Common_Linear {

    protected boolean isHideWhenBrowse = false;

    protected String[] indicateList;

    protected ViewPager mViewPager;
    protected SlidingTab mSlidingTab;

    protected int mPageCount = 0;

    /**
     * Filled once in onCreate; the adapter indexes it by page position, so the array order is the
     * tab order.
     */
    protected TabPagerSpec[] mTabSpecList;

    /******************
     * ↓↓↓↓↓↓↓↓待重写↓↓↓↓↓↓↓↓↓↓↓↓＊
     **************/

    public abstract TabPagerSpec[] giveTabPagerSpec();

    /**
     * Called on each page selection, after currentPageIndex already holds the new position.
     */
    public abstract void onPageChanged(int index);

    /******************
     * ↑↑↑↑↑↑↑↑ 待重写 ↑↑↑↑↑↑↑↑↑↑＊
     **************/
    protected int currentPageIndex = 0;
    /**
     * 动画状态：滑下
     */
    int STATE_SLIDETAB_DOWN = 1;
    /**
     * 动画状态：缩回去
     */
    int STATE_SLIDETAB_UP = 2;
    /**
     * 动画状态：移动中
     */
    int STATE_SLIDTAB_MOVING = 3;

    int state = STATE_SLIDETAB_DOWN;

    protected int mSwitchWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so implementations may use what the parent set up; a null
        // return fails at the length read below.
        mTabSpecList = giveTabPagerSpec();
        mPageCount = mTabSpecList.length;

        mViewPager = new ViewPager(
                getApplicationContext());
        // Keeps pages up to four away from the current one attached, so with five or fewer tabs no
        // created page is destroyed by scrolling.
        mViewPager.setOffscreenPageLimit(4);
        // The id is derived from a fixed string, so it is the same value on every run.
        mViewPager.setId("vp".hashCode());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);

        mSlidingTab = new SlidingTab(this);
        mSlidingTab.setViewPager(mViewPager,
                onPageChangeListener);
        // The tab strip spans the screen width and is 40 dp high.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                mScrnWidth, DensityUtil.dip2px(40.0F));
        mParent.addView(mSlidingTab, lp2);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                mScrnWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        mParent.addView(mViewPager, lp);
    }

    /**
     * Each page is the content view held by its spec, and instantiateItem returns that view itself
     * as the page key, which is why isViewFromObject compares by identity. destroyItem only
     * detaches the view; the spec still holds it, so the same instance is reattached if the page
     * is created again.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view cannot be added while it has another parent; the detach in destroyItem keeps
            // that true for revisits.
            View view = mTabSpecList[position].content;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabSpecList[position].indicator;
        }

        @Override
        public int getCount() {
            return mTabSpecList.length;
        }

    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;
            onPageChanged(currentPageIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


}
