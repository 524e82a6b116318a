/*
 * Loads the current user's ticket records with status argument "0" into a pull-to-refresh list. It
 * reuses the layout and adapter of MyCouponUseFragment but handles no row clicks. onCreateView
 * builds the list and adapter, then triggers a pull refresh that calls getNews through
 * mOnRefreshListener, and every later pull-down takes the same path. onSuccess clears and refills
 * the list the adapter holds, and onCommon stops the spinner.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.user.follow.IView;
import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MyCouponUsedFragment extends NewBaseFragment implements IView {
    private PullToRefreshListView listView;
    private Context context;
    private MyCouponUsedAdapter myCouponUsedAdapter;
    private View view;
    private ArrayList<TicketList> myCouponUsedBeanArrayList = new ArrayList<TicketList>();
    private TicketList ticket;
    private TicketList myCouponUsedBean;
    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon_use, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView = WidgetFactory.setDefaultPullToRefreshListView(listView);
        // Scroll loading is off and onPullUpToRefresh does nothing, so each fetch replaces the
        // whole list and no further pages are requested.
        listView.setScrollLoadEnabled(false);
        listView.setOnRefreshListener(mOnRefreshListener);
        context = getActivity();
        // The adapter keeps this list instance, and onSuccess refills it, so the list must be
        // changed in place and not replaced.
        myCouponUsedAdapter = new MyCouponUsedAdapter(context, myCouponUsedBeanArrayList);
        listView.getRefreshableView().setAdapter(myCouponUsedAdapter);
        // Must come after setOnRefreshListener and setAdapter: the refresh it starts calls
        // getNews, whose result is drawn through the adapter.
        doRefreshing();
        return view;
    }

    PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getNews();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    private void getNews() {
        // "0" is the status argument that tells this request apart from the one in
        // MyCouponUseFragment, which sends "1".
        Network.post(RequestFactoryService.GetTicketRecord(String.valueOf(UserManager.loadUid()), "0"), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {
                // Stops the pull spinner; on an error the list stays unchanged.
                Log.e("tipppp0", response.toString());
                onPullDownRefreshComplete();
            }

            @Override
            public void onError(Response response, String tip) {
                Log.e("tipppp1", response.toString());
            }

            @Override
            public void onSuccess(Response response, String tip) {
                JSONArray jsonArray = JsonUtil.string2JArray(response.getDataString());
                // Clearing and notifying first means an empty array leaves the list empty instead
                // of showing the previous rows.
                myCouponUsedBeanArrayList.clear();
                myCouponUsedAdapter.notifyDataSetChanged();
                for (int j = 0; j < jsonArray.size(); j++) {
                    // Each element goes through a string and a JSONObject and back to JSON text
                    // before Json2T maps it onto a TicketList.
                    JSONObject jsonObject = JsonUtil.string2JsonObject(jsonArray.get(j).toString());
                    ticket = JsonUtil.Json2T(jsonObject.toJSONString(), TicketList.class, new TicketList());
                    Log.e("tipppp2", ticket.getCode());
                    // Copies just name, code, creation time, ticket id and record id into a fresh
                    // row object; other parsed fields are not kept.
                    myCouponUsedBean = new TicketList();
                    myCouponUsedBean.setName(ticket.getName());
                    myCouponUsedBean.setCode(ticket.getCode());
                    myCouponUsedBean.setGmtCreate(ticket.getGmtCreate());
                    myCouponUsedBean.setTicketId(ticket.getTicketId());
                    myCouponUsedBean.setId(ticket.getId());
                    myCouponUsedBeanArrayList.add(myCouponUsedBean);
                    // The adapter is notified after each added row, so it redraws once per
                    // element.
                    myCouponUsedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        myCouponUsedAdapter.notifyDataSetChanged();
    }

    @Override
    public void doRefreshing() {
        // Starts a pull-down refresh from code; its listener call is what runs getNews.
        listView.doPullRefreshing(true, 300);
    }

    @Override
    public void notifyDataChanged() {
        // Same as updateUI: redraws from the current list contents without fetching.
        myCouponUsedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullUpRefreshComplete() {
        listView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownRefreshComplete() {
        listView.onPullDownRefreshComplete();
    }

    @Override
    public void setListviewPullLoadEnabled(boolean b) {
        listView.setPullLoadEnabled(b);
    }
}
