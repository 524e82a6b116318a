/*
 * Loads the current user's ticket records with status argument "1" into a pull-to-refresh list and
 * opens a detail screen when a row is tapped. onCreateView sets up the list and adapter, then
 * triggers a pull refresh that reaches getNews through mOnRefreshListener. The first load and
 * every later pull take this same path. getNews posts the request, and onSuccess rebuilds the
 * shared list that the adapter reads. Pulling up does nothing, so there is no paging.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class MyCouponUseFragment extends NewBaseFragment implements IView {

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
        // Scroll loading is switched off, and onPullUpToRefresh is empty, so each load replaces
        // the whole list rather than appending to it.
        listView.setScrollLoadEnabled(false);
        listView.setOnRefreshListener(mOnRefreshListener);
        context = getActivity();
        // The adapter holds this same list instance, and onSuccess refills it. Replacing the
        // list instead of changing it would leave the adapter showing the old list.
        myCouponUsedAdapter = new MyCouponUsedAdapter(context, myCouponUsedBeanArrayList);
        listView.getRefreshableView().setAdapter(myCouponUsedAdapter);
        // Starts the first fetch; it must come after setOnRefreshListener and setAdapter, since
        // the refresh calls getNews and its result is shown through the adapter.
        doRefreshing();
        initEvents();
        return view;
    }

    private void initEvents() {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("qqqqq", myCouponUsedBeanArrayList.get(i).getTicketId() + "");
                Intent intent = new Intent(getActivity(), MycouponDetailActivity.class);
                // The extra keys match the getStringExtra calls in MycouponDetailActivity; the
                // record id is what the detail screen later sends to mark the coupon used.
                intent.putExtra("ticketId", myCouponUsedBeanArrayList.get(i).getTicketId());
                intent.putExtra("recordId", myCouponUsedBeanArrayList.get(i).getId());
                // Finishing the host activity first means leaving the detail screen does not
                // return to the coupon tabs.
                getActivity().finish();
                startActivity(intent);
            }
        });
    }

    private void getNews() {
        // The second argument selects which records come back: this fragment sends "1", and the
        // sibling MyCouponUsedFragment sends "0".
        Network.post(RequestFactoryService.GetTicketRecord(String.valueOf(UserManager.loadUid()), "1"), new Handler(), new Callback() {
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
                // The list is emptied and the adapter notified before refilling, so an empty array
                // from the server leaves an empty list on screen.
                myCouponUsedBeanArrayList.clear();
                myCouponUsedAdapter.notifyDataSetChanged();
                for (int j = 0; j < jsonArray.size(); j++) {
                    // Each element is turned to text, parsed into a JSONObject and serialized
                    // again before Json2T maps it onto a TicketList.
                    JSONObject jsonObject = JsonUtil.string2JsonObject(jsonArray.get(j).toString());
                    ticket = JsonUtil.Json2T(jsonObject.toJSONString(), TicketList.class, new TicketList());
                    Log.e("tipppp2", ticket.getCode());
                    // Only name, code, creation time, ticket id and record id are copied into a
                    // new TicketList; any other parsed field is dropped from the row.
                    myCouponUsedBean = new TicketList();
                    myCouponUsedBean.setName(ticket.getName());
                    myCouponUsedBean.setCode(ticket.getCode());
                    myCouponUsedBean.setGmtCreate(ticket.getGmtCreate());
                    myCouponUsedBean.setTicketId(ticket.getTicketId());
                    myCouponUsedBean.setId(ticket.getId());
                    myCouponUsedBeanArrayList.add(myCouponUsedBean);
                    myCouponUsedAdapter.notifyDataSetChanged();
                }
            }
        });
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

    @Override
    public void updateUI() {
        myCouponUsedAdapter.notifyDataSetChanged();
    }

    @Override
    public void doRefreshing() {
        // Triggers a pull-down refresh from code, which calls back into mOnRefreshListener and so
        // into getNews.
        listView.doPullRefreshing(true, 300);
    }

    @Override
    public void notifyDataChanged() {
        // Same effect as updateUI: both only redraw the list from its current contents.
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
