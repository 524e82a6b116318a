/*
 * The view side of the news screen. Presenter owns the list and the network calls, and this
 * activity only forwards pull events to it. Pull-down calls runRefresh and pull-up calls
 * runLoadMore; the presenter then calls back through the IView methods to notify the adapter,
 * enable or disable more paging, and end either pull state. NewsAdapter reads presenter.list
 * directly, so the presenter's list is the only data the rows show.
 */
package com.mibevio.ajd.act.activity.tool.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.follow.IView;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

/**
 * Campus news, newest first: pull down to refresh, scroll to the end for older news; a row opens
 * the news page.
 */
public class NewsActivity extends ParentActivity implements IView {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private Presenter presenter;
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        // Created first because the adapter reads presenter.list as soon as it is attached.
        presenter = new Presenter(this);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("校园新闻");

        // Scroll loading stays on here, and pull-up drives paging.
        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        adapter = new NewsAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runLoadMore();
            }
        });
        // Starts the first load through the pull-down path, which calls runRefresh.
        doRefreshing();
    }

    @Override
    public void updateUI() {
        // Called by Presenter after each successful page.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doRefreshing() {
        listView.doPullRefreshing(true, 300L);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Whether older news can still be loaded (by scrolling to the end).
     */
    @Override
    public void setListviewPullLoadEnabled(boolean enable) {
        // Presenter passes true only when the last page came back full, so paging stops after a
        // short page.
        listView.setHasMoreData(enable);
    }

    @Override
    public void onPullUpRefreshComplete() {
        listView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownRefreshComplete() {
        listView.onPullDownRefreshComplete();
    }

    private class NewsAdapter extends ParentAdapter {
        @Override
        public int getCount() {
            return presenter.list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a NewsItem; otherwise a new row is built.
            NewsItem item = convertView instanceof NewsItem ? (NewsItem) convertView : new NewsItem(NewsActivity.this);
            item.updateUI(presenter.list.get(position));
            return item;
        }
    }
}
