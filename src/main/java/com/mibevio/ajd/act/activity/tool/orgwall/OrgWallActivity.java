/*
 * Shows the organisation accounts in a pull-to-refresh list using FocusAdapter. onCreate gives the
 * adapter the empty list and starts a refresh, whose pull-down callback calls runGetOrgs. On
 * success the list field is replaced by a newly parsed list, which is handed to the adapter again
 * and also shown as a count in the title.
 */
package com.mibevio.ajd.act.activity.tool.orgwall;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.follow.FocusAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisation wall: the school's organisations (user accounts of the organisation type); a
 * row opens its home page. Pull down to fetch again.
 */
public class OrgWallActivity extends ParentActivity {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private FocusAdapter adapter;
    /**
     * Not final: each successful fetch assigns a new list, so the adapter must be given it again.
     */
    private List<User> orgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("组织墙");

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        // Pull-up has no work here because the whole list comes in one request.
        listView.setScrollLoadEnabled(false);
        adapter = new FocusAdapter(this);
        // The adapter gets the empty list first so it has data before any fetch returns.
        adapter.setList(orgList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetOrgs();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The first fetch comes from this refresh reaching onPullDownToRefresh.
        listView.doPullRefreshing(true, 300L);
    }

    private void runGetOrgs() {
        Network.post(RequestFactoryService.OrgListGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // A new list object replaces the field, so the adapter would keep the old one
                // without the setList call below.
                orgList = JsonUtil.string2List(response.getDataString(), User.class);
                // The title shows how many organisations came back, including 0.
                actionbar.setTittle("组织墙(" + orgList.size() + ")");
                adapter.setList(orgList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, String tip) {
                // On failure the previous list and title stay as they were.
                showToast(tip, "加载失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                // Ends the pull-down indicator, which is done only here.
                listView.onPullDownRefreshComplete();
            }
        });
    }
}
