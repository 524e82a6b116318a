/*
 * Hosts two coupon lists in a ViewPager and keeps two header tabs in step with it. onCreate binds
 * the views, attaches listeners and builds the fragment list. Only then does it create the
 * adapter, because the adapter is given that list. Tapping a tab moves the pager and recolors the
 * tabs, swiping recolors them from the scroll callback, and the back icon closes the screen.
 */
package com.mibevio.ajd.act.listener;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.chat.singlechat.ViewPagerFragmentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */

public class MyCouponActivity extends ParentActivity implements View.OnClickListener {

    private ImageView iv_leftt;
    private TextView tvUse;
    private TextView tvUsed;
    private ViewPager vpContain;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    /**
     * Page order is fixed here: index 0 is MyCouponUseFragment and index 1 is
     * MyCouponUsedFragment, and the tab handlers and the color switch rely on those indexes.
     */
    private List<Fragment> datas;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_list);
        initView();
        initEvent();
        initData();
        // Must follow initData, because datas is still null before it runs.
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), datas);
        vpContain.setAdapter(viewPagerFragmentAdapter);
    }

    private void initData() {
        datas = new ArrayList<>();
        datas.add(new MyCouponUseFragment());
        datas.add(new MyCouponUsedFragment());
    }

    private void initEvent() {
        iv_leftt.setOnClickListener(this);
        tvUse.setOnClickListener(this);
        tvUsed.setOnClickListener(this);
        vpContain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Colors follow the pager's current item rather than the scrolled position, so
                // they change once the pager switches its current page; only indexes 0 and 1
                // exist, matching the two fragments.
                int currentItem = vpContain.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        // The first color marks the active tab and the second the inactive one,
                        // the same pair used in onClick and resetImag.
                        tvUse.setTextColor(Color.parseColor("#30A3CE"));
                        tvUsed.setTextColor(Color.parseColor("#989898"));
                        break;
                    case 1:
                        tvUsed.setTextColor(Color.parseColor("#30A3CE"));
                        tvUse.setTextColor(Color.parseColor("#989898"));
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        iv_leftt = (ImageView) findViewById(R.id.iv_leftt);
        tvUse = (TextView) findViewById(R.id.tv_can_use);
        tvUsed = (TextView) findViewById(R.id.tv_used);
        vpContain = (ViewPager) findViewById(R.id.vp_contain);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftt:
                finish();
                break;
            case R.id.tv_can_use:
                resetImag();
                vpContain.setCurrentItem(0);
                tvUse.setTextColor(Color.parseColor("#30A3CE"));
                tvUsed.setTextColor(Color.parseColor("#989898"));
                break;
            case R.id.tv_used:
                // resetImag highlights the first tab, and the two lines below overwrite both
                // colors so the second tab ends up highlighted.
                resetImag();
                vpContain.setCurrentItem(1);
                tvUsed.setTextColor(Color.parseColor("#30A3CE"));
                tvUse.setTextColor(Color.parseColor("#989898"));
                break;
        }
    }

    //  导航栏字体颜色的重置
    private void resetImag() {
        tvUse.setTextColor(Color.parseColor("#30A3CE"));
        tvUsed.setTextColor(Color.parseColor("#989898"));
    }
}
