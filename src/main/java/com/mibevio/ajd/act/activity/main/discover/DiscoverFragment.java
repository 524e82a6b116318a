/*
 * Hosts the discover tab: a search box that opens the search screen, pull-to-refresh, and a
 * vertical stack of banner, large tools, small tools and topic sections. Those sections are built
 * from the Presenter's public lists. The presenter is created in onActivityCreated and at once
 * runs a forced refresh; each pull-down runs one as well. updateUI tears down and rebuilds the
 * whole stack, and the presenter may call it several times per refresh as cached and network data
 * arrive. The fragment is on the Otto bus from onActivityCreated until onDestroy.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.item.Item_none;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CombineEditText;
import com.mibevio.ajd.component.auptr.PtrDefaultHandler;
import com.mibevio.ajd.component.auptr.PtrFrameLayout;
import com.mibevio.ajd.component.auptr.PullToRefreshLayout;
import com.mibevio.ajd.component.banner.BannerGroup;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.SpUtil;

public class DiscoverFragment extends NewBaseFragment implements IView {

    private ActionBarLayout actionbar;
    private CombineEditText tvSearch;
    private PullToRefreshLayout ptrLayout;
    private LinearLayout viewLayout;
    private Presenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here. The presenter does not exist until onActivityCreated, and
        // updateUI depends on it.
        View v = inflater.inflate(R.layout.fgm_discover, container, false);
        actionbar = (ActionBarLayout) v.findViewById(R.id.actionbar);
        tvSearch = (CombineEditText) v.findViewById(R.id.tvSearch);
        ptrLayout = (PullToRefreshLayout) v.findViewById(R.id.ptyListView);
        viewLayout = (LinearLayout) v.findViewById(R.id.viewLayout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        AppManager.getOtto().register(this);
        presenter = new Presenter(this);
        // The edit text is made unfocusable so a tap opens SearchActivity, passing the stored hot
        // search string, instead of raising the keyboard.
        tvSearch.getEditText().setFocusable(false);
        tvSearch.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=SearchActivity.createIntent(getActivity(), SpUtil.loadString(SpKey.HOT_SEARCH_STRING));
                startActivity(it);
            }
        });
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down always forces network fetches, just like the first load below.
                presenter.runRefresh(true);
            }
        });
        presenter.runRefresh(true);

    }

    @Override
    public void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void doRefreshing() {
        ptrLayout.autoRefresh();
    }

    @Override
    public void onPullDownRefreshComplete() {
        // The presenter calls this from its topic response handler.
        ptrLayout.refreshComplete();
    }

    @Override
    public void updateUI() {
        // The stack is cleared first because each call adds fresh section views.
        viewLayout.removeAllViews();
        String hotSearch = SpUtil.loadString(SpKey.HOT_SEARCH_STRING);
        tvSearch.getEditText().setHint("热门搜索: "+hotSearch);
        // Each section is added only when its list is non-empty, in the order banner, large,
        // small, topic, then a spacer.
        if (presenter.bannerList.size() != 0) {
            BannerGroup item_banner = new BannerGroup(getActivity());
            item_banner.updateUI(presenter.bannerList);
            viewLayout.addView(item_banner);
        }
        if(presenter.largeList.size()!=0) {
            ToolLayoutBig toolLayoutBig = new ToolLayoutBig(getActivity());
            toolLayoutBig.updateUI(presenter.largeList);
            viewLayout.addView(toolLayoutBig);
        }
        if(presenter.smallList.size()!=0) {
            ToolLayoutShort toolLayoutShort = new ToolLayoutShort(getActivity());
            if (presenter.smallList.size() % 2 == 1&&presenter.smallList.size()>=6) {
                Service service = new Service();
                service.setAvailable(1);
                DoUrl doUrl = new DoUrl();
                doUrl.setAction("do://nothing");
                service.setDoUrl(doUrl);
                Log.e("doUrlll", "" + doUrl);
                presenter.smallList.add(service);
            }
            toolLayoutShort.updateUI(presenter.smallList);
            toolLayoutShort.setMarginTop(DensityUtil.dip2px(8));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            viewLayout.addView(toolLayoutShort, -1, -2);
        }
        if (presenter.topicList.size() != 0) {
            TopicLayout topicLayout = new TopicLayout(getActivity());
            topicLayout.updateUI(presenter.topicList);
            topicLayout.setMarginTop(DensityUtil.dip2px(8));
            viewLayout.addView(topicLayout);
        }
        // A 24dp empty item always ends the stack; its height is set after it is added.
        Item_none item_none = new Item_none(getActivity());
        viewLayout.addView(item_none);
        item_none.setHeight(DensityUtil.dip2px(24));
    }
}
