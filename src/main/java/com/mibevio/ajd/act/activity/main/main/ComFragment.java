package com.mibevio.ajd.act.activity.main.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationFragment;
import com.mibevio.ajd.act.activity.chat.singlechat.ViewPagerFragmentAdapter;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.component.sliding.SlidingPager;
import com.mibevio.ajd.component.sliding.SlidingTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two pages in a ViewPager, each with a tab label, plus a search button.
 */
public class ComFragment extends NewBaseFragment implements View.OnClickListener{

    private List<Fragment> datas;
    private TextView huiHua,qunLiao;
    private ImageView search;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private ViewPager viewPager;
    private ActionBarLayout actionbar;
    private SlidingTab slidingTab;
    private SlidingPager slidingPager;

    private LinearLayout llNetworkError;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comfgm_communication, container, false);
        huiHua= (TextView)view.findViewById(R.id.huihua);
        qunLiao= (TextView)view.findViewById(R.id.qunliao);
        search= (ImageView)view.findViewById(R.id.search);
        viewPager = (ViewPager) view.findViewById(R.id.vp_contain);
        // initData needs the views found above, and initFragment must fill datas before the
        // adapter is built from it.
        initData();
        initEvent();
        initFragment();
        // The pages are added through this fragment's own FragmentManager, not a child manager.
        viewPagerFragmentAdapter=new ViewPagerFragmentAdapter(getFragmentManager(),datas);
        viewPager.setAdapter(viewPagerFragmentAdapter);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * 初始化fragment数据
     */
    private void initFragment(){
        // The list index is the page index: 0 goes with the huiHua tab, 1 with the qunLiao tab.
        datas = new ArrayList<Fragment>();
        datas.add(new ConversationFragment());
        datas.add(new ConversationQLFragment());
    }
    private void initData(){
        //  设置tab和viewpager点击监听事件
        huiHua.setOnClickListener(this);
        qunLiao.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    private void initEvent(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 在切换页面的时候切换tab的状态
                int currentItem = viewPager.getCurrentItem();
                // Only pages 0 and 1 exist; any other index leaves the tab colors unchanged.
                switch (currentItem) {
                    case 0:
                        huiHua.setTextColor(Color.WHITE);
                        qunLiao.setTextColor(Color.parseColor("#bdbdbd"));
                        break;
                    case 1:
                        qunLiao.setTextColor(Color.WHITE);
                        huiHua.setTextColor(Color.parseColor("#bdbdbd"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The selected tab is white and the other is #bdbdbd, the same as onPageSelected, so
            // tapping and swiping agree.
            case R.id.huihua:
                resetImag();
                // Changing the page also triggers onPageSelected, which sets the same colors
                // again.
                viewPager.setCurrentItem(0);
                huiHua.setTextColor(Color.WHITE);
                qunLiao.setTextColor(Color.parseColor("#bdbdbd"));
                break;
            case R.id.qunliao:
                resetImag();
                viewPager.setCurrentItem(1);
                qunLiao.setTextColor(Color.WHITE);
                huiHua.setTextColor(Color.parseColor("#bdbdbd"));
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
    private void resetImag() {

        huiHua.setTextColor(Color.BLACK);
        qunLiao.setTextColor (Color.parseColor("#bdbdbd"));
    }
}
