/*
 * Discover tab fragment that shows tool icons in a pull-to-refresh scroll view and leaves loading
 * to a Presenter. onCreate registers on the Otto bus and builds the presenter, and addViewToFgm
 * inflates the layout and wires the search button and the pull gesture. onActivityCreated hands
 * control to the presenter. A pull refresh calls runRefresh(true) and a ToolConfigUpdateEvent
 * calls runRefresh(false); the presenter answers through the IView callbacks, chiefly
 * updateToolIcon, which rebuilds both icon areas from the tool list.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.Act_Search;
import com.mibevio.ajd.act.base.StandardFragment;
import com.mibevio.ajd.act.event.ToolConfigUpdateEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.component.toolicon.NewIcon;
import com.mibevio.ajd.component.toolicon.NewIconLarge;
import com.mibevio.ajd.component.toolicon.NewIconLargeEmpty;
import com.mibevio.ajd.dao.dominother.NewToolInfo;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.otto.Subscribe;

import java.util.List;

public class Fgm_Discover extends StandardFragment implements IView {

    Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MibevioApp.getOtto().register(this);
        presenter = new Presenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the bus subscription made in onCreate so events stop reaching this fragment once
        // it is destroyed.
        MibevioApp.getOtto().unregister(this);
        super.onDestroy();
    }

    /**
     * 停止刷新
     */
    @Override
    public void onPullRefreshComplete() {mScrollView.onRefreshComplete();}

    /**
     * 进入搜索
     */
    @Override
    public void gotoSearch() {
        DoUtil.startActivityNiuB(getActivity(),new Intent(getActivity(),Act_Search.class));
    }

    /**
     * 设置下拉刷新状态
     * @param doScroll
     */
    @Override
    public void doRefreshing(boolean doScroll) {
        mScrollView.setRefreshing(doScroll);
    }

    @Subscribe
    public void onToolConfigUpdateEvent(ToolConfigUpdateEvent e){
        Log.v("onToolConfigUpdateEvent","onToolConfigUpdateEvent");
        // Passes false, so this refresh does not force a network request the way a pull does.
        presenter.runRefresh(false);
    }


    /**
     * 添加视图元素
     */
    @Override
    public void addViewToFgm() {
        getActionBar().setHomeBtnAsHome(getActivity());
        getActionBar().addOperateButton(R.drawable.sab_search,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });
        View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.fgm_discover,null);
        // The layout's root is the pull-to-refresh scroll view itself, so the inflated view is
        // cast directly.
        mScrollView = (PullToRefreshScrollView) v1;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mScrnWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin keeps the scroll view below the action bar.
        lp.setMargins(0, ActionBarLayout.TOPBAR_HEIGHT, 0, 0);

        mParent.addView(mScrollView, lp);
        // These lookups search mParent's tree, so they work only after the scroll view has been
        // added to it.
        largeLayout = (LinearLayout) mParent.findViewById(R.id.largeLayout);
        smallLayout = (RelativeLayout) mParent.findViewById(R.id.smallLayout);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                presenter.runRefresh(true);
            }
        });
    }

    private LinearLayout largeLayout;
    private RelativeLayout smallLayout;
    private PullToRefreshScrollView mScrollView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        presenter.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateToolIcon(List<NewToolInfo> toolsInfo) {
        largeLayout.removeAllViews();
        smallLayout.removeAllViews();
        // All page-1 tools are counted, large ones included, and more than six switches the
        // small-icon grid to two columns. Example: 4 large plus 3 small gives 7, so the 3 small
        // icons use two columns.
        int SMALL_NUM_BORDER = 6;
        int smallToolCount=0;
        int lineMax = 1;
        for (NewToolInfo ti : toolsInfo) {
            if(ti.getPage()==1&&ti.getIsLarge()==1){
                //大图标也计入总数
                smallToolCount++;
            }else if(ti.getPage()==1&&ti.getIsLarge()==0){
                smallToolCount++;
            }
        }
        if(smallToolCount>SMALL_NUM_BORDER){
            //超过上限，开启2行模式
            lineMax=2;
        }
        // Tools whose page is not 1 are skipped here as in the count.
        for (NewToolInfo ti : toolsInfo) {
            NewIconLarge icon;
            if(ti.getPage()==1&&ti.getIsLarge()==1){
                //判断大的还是小的
                icon = NewToolInfo.createLargeIcon(getActivity(),ti, NewIcon.IconType.DISCOVER_LARGE);
                // Weight 1 with wrap_content gives every large icon an equal share of the row's
                // spare width.
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1F);
                largeLayout.addView(icon, lp);
            }else if(ti.getPage()==1&&ti.getIsLarge()==0){
                if(lineMax==1){
                    icon = NewToolInfo.createLargeIcon(getActivity(),ti, NewIcon.IconType.MINE_LINE);
                }else{
                    icon = NewToolInfo.createLargeIcon(getActivity(),ti, NewIcon.IconType.DISCOVER_SMALL);
                }
                // Each small icon's cell comes from how many are already placed. With lineMax 2
                // and a width of 1080, the fourth icon has count 3, giving row 1 and column 1, a
                // 540-pixel cell, leftMargin 541 and topMargin height+1. The +1 leaves a one-pixel
                // gap between cells.
                int count = smallLayout.getChildCount();
                int row;
                int column;
                row = count/lineMax;
                column = count%lineMax;
                int width = DensityUtil.getWidth();
                int height = DensityUtil.dip2px(54);
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        width / lineMax, height);
                lp.leftMargin = column * (width / lineMax + 1);
                lp.topMargin = row * (height + 1);
                smallLayout.addView(icon, lp);
            }
        }
        //判断是否需要给单数少的item填坑
        if(smallLayout.getChildCount()%2==1&&smallToolCount>SMALL_NUM_BORDER){
            NewIconLarge icon = new NewIconLargeEmpty(getActivity(),new NewToolInfo(), NewIcon.IconType.DISCOVER_SMALL);
            int count = smallLayout.getChildCount();
            int row;
            int column;
            row = count/2;
            column = count%2;
            int width = DensityUtil.getWidth();
            int height = DensityUtil.dip2px(54);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    width / 2, height);
            lp.leftMargin = column * (width / 2 + 1);
            lp.topMargin = row * (height + 1);
            // Only a count of 1 reaches this, which puts the filler in the top row, where dividers
            // are hidden.
            if(smallLayout.getChildCount()==0||smallLayout.getChildCount()==1){
                icon.hideDivide();
            }
            smallLayout.addView(icon, lp);
        }
        // Hides the divider of each icon in the top row. If there are fewer children than lineMax,
        // getChildAt returns null and the resulting exception is caught and logged.
        for(int i=0;i<lineMax;i++){
            try {
                ((NewIconLarge)smallLayout.getChildAt(i)).hideDivide();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // An area with no icons is hidden so it takes no space.
        if(smallLayout.getChildCount()==0){
            smallLayout.setVisibility(View.GONE);
        }else{
            smallLayout.setVisibility(View.VISIBLE);
        }
        if(largeLayout.getChildCount()==0){
            largeLayout.setVisibility(View.GONE);
        }else{
            largeLayout.setVisibility(View.VISIBLE);
        }
    }
}
