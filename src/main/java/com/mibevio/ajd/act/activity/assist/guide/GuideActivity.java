/*
 * Runs a four-page swipeable guide and records, in shared preferences, that it has been seen.
 * onCreate inflates the four page views up front into imageList, and the pager adapter simply
 * hands those same views to the ViewPager. The page-change listener keeps the dot indicator on the
 * selected page. The back key is intercepted to ask for confirmation before leaving, and
 * onStartClick closes the guide directly.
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
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.DotGroup2;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

/**
 * 回顾引导
 */
public class GuideActivity extends ParentActivity {
    ViewPager viewpager;
    DotGroup2 dotGroup;

    /**
     * Holds every page view for the whole life of the activity; the adapter's count and positions
     * come from this array, so its length sets the number of pages and dots.
     */
    View[] imageList;
    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageList = new View[4];
        // Stores a fixed value under the seen-guide key as soon as the guide opens, so it counts
        // as seen even if the user leaves early.
        SpUtil.saveInt(SpKey.GUIDE_VERSION_SEEN, 78);
        setContentView(R.layout.act_guide);

        mInflater = LayoutInflater.from(this);
        imageList[0] = mInflater.inflate(R.layout.page_guide_1, null);
        imageList[1] = mInflater.inflate(R.layout.page_guide_2, null);
        imageList[2] = mInflater.inflate(R.layout.page_guide_3, null);
        imageList[3] = mInflater.inflate(R.layout.page_guide_4, null);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 6 is larger than the three neighbours a four-page pager can have, so all
        // pages stay attached and instantiateItem adds each view only once.
        viewpager.setOffscreenPageLimit(6);
        viewpager.setId("vp".hashCode());
        viewpager.setAdapter(mPagerAdapter);

        dotGroup = (DotGroup2) findViewById(R.id.dotGroup);
        // The dot count is taken from imageList.length, so adding a page to the array also adds a
        // dot; dot 0 starts selected to match the pager's first page.
        dotGroup.init(imageList.length, 0, dp2px(8), R.drawable.shape_circle_grey4,
                R.drawable.shape_circle_yellow2);
        viewpager.setOnPageChangeListener(mPageChangeListener);
    }

    public void onStartClick(View v) {
        finish();
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view rather than inflating one, so the view itself is the key
            // that isViewFromObject compares by identity.
            View view = imageList[position];
            container.addView(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        @Override
        public int getCount() {
            return imageList.length;
        }

    };

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            dotGroup.setCurrentItem(arg0);
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: it shows a dialog and returns true to consume the event,
        // while "继续看" just dismisses the dialog; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setMessage("设计师作图不易，且看且珍惜").setNegativeButton("不看了", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(0);
                        }
                    }).setPositiveButton("继续看", null).create().show();
            return true;
        }
        return false;
    }
}
