/*
 * Shows a five-page swipeable introduction with a row of dots that follows the current page, and
 * writes a seen marker to shared preferences as soon as initData runs. initData prepares the
 * inflater and the page array. onCreate fills that array from five layouts and wires together the
 * pager, its adapter, the dot indicator and the page-change listener that moves the dots. The
 * screen closes through onStartClick, or through the back-key dialog once the user confirms.
 */
package com.mibevio.ajd.act.activity.assist.guide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.widget.DotGroup;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

public class Act_Guide extends Act_Common_Linear {

    @Override
    protected void initData() {
        mInflater = LayoutInflater.from(this);
        // The array size must match the five layouts inflated in onCreate, because getCount
        // returns this length and instantiateItem indexes the array directly.
        imageList = new View[5];
        SpUtil.saveInt(SpKey.GUIDE_VERSION_SEEN, 75); // 标志着用户已经看过这版的指导
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarM().setVisibility(View.GONE);
        // These assignments need initData to have already set mInflater and allocated imageList;
        // otherwise they fail on a null reference.
        imageList[0] = mInflater.inflate(R.layout.act_guide_1, null);
        imageList[1] = mInflater.inflate(R.layout.act_guide_2, null);
        imageList[2] = mInflater.inflate(R.layout.act_guide_3, null);
        imageList[3] = mInflater.inflate(R.layout.act_guide_4, null);
        imageList[4] = mInflater.inflate(R.layout.act_guide_5, null);
        mInflater.inflate(R.layout.act_guide, mParent);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 6 is more than the 4 neighbours any of the five pages can have, so the pager
        // keeps every page attached instead of destroying and re-creating them.
        viewpager.setOffscreenPageLimit(6);
        viewpager.setId("vp".hashCode());
        viewpager.setAdapter(mPagerAdapter);
        dotGroup = (DotGroup) findViewById(R.id.dotGroup);
        dotGroup.init(viewpager, dp2px(12), R.drawable.circle_dot_darkbg_grey,
                R.drawable.circle_dot_darkbg_orange);
        viewpager.setOnPageChangeListener(mPageChangeListener);
    }
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages come from the prebuilt array rather than being inflated on each call, so the
            // same View object is returned every time and isViewFromObject can match by identity.
            View view = imageList[position];
            container.addView(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageList.length;
        }
    };
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            dotGroup.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    ViewPager viewpager;
    DotGroup dotGroup;
    View[] imageList;
    LayoutInflater mInflater;

    public void onStartClick(View v) {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the activity stays open while the dialog asks.
        // Only the negative button closes the screen; the positive one just dismisses the dialog.
        // Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this)
                    .setMessage("设计师作图不易，且看且珍惜")
                    .setNegativeButton("不看了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish(0);
                                }
                            })
                    .setPositiveButton("继续看", null)
                    .create().show();
            return true;
        }
        return false;
    }
}
