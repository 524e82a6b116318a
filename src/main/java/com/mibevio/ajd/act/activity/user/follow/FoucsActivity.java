/*
 * Shows a pull-to-refresh list of the users someone follows (type 1) or their followers (type 2).
 * The intent carries type and userId. onCreate picks the title by comparing userId with the
 * signed-in user, points FocusAdapter at the presenter's list and starts a pull-down refresh,
 * whose listener asks the presenter to load. The activity implements the follow IView, so the
 * presenter can push updates back. It also listens on the Otto bus from onCreate until onDestroy.
 */
package com.mibevio.ajd.act.activity.user.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.UserInfoChangedEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.squareup.otto.Subscribe;

public class FoucsActivity extends ParentActivity implements IView {

    private ActionBarLayout actionBar;
    private PullToRefreshListView listView;

    private Presenter presenter;
    public long userId;

    private int type;

    private FocusAdapter focusAdapter;


    /**
     * type selects the list (1 for follows, 2 for followers), and objId is the user whose list is
     * shown.
     */
    public static Intent createIntent(Context ctx, int type, long objId) {
        Intent it = new Intent(ctx, FoucsActivity.class);
        it.putExtra("type", type);
        it.putExtra("userId", objId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events stop reaching the activity
        // once it is destroyed.
        AppManager.getOtto().register(this);
        setContentView(R.layout.act_common_ptrlistview);

        presenter = new Presenter(this);

        // Missing extras give type -1 and userId 0. Any type other than 1 or 2 leaves the title
        // unset.
        type = getIntent().getIntExtra("type", -1);
        userId = getIntent().getLongExtra("userId", 0);


        actionBar = (ActionBarLayout) findViewById(R.id.actionbar);

        actionBar.setHomeBtnAsBack(this);

        if (type == 1) {
            // The signed-in user's own id picks the first-person title; any other id picks the
            // third-person title.
            if (userId == UserManager.getSelf().getUserId()) {
                actionBar.setTittle("我关注的");
            } else {
                actionBar.setTittle("他的关注");
            }
        } else if (type == 2) {
            if (userId == UserManager.getSelf().getUserId()) {
                actionBar.setTittle("我的粉丝");
            } else {
                actionBar.setTittle("他的粉丝");
            }
        }

        focusAdapter = new FocusAdapter(this);
        // The adapter first shares the presenter's list. The presenter replaces that list on each
        // load, so updateUI sets it again.
        focusAdapter.setList(presenter.list);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView = WidgetFactory.setDefaultPullToRefreshListView(listView);
        // Only pull-down refresh is used; loading on scroll is off.
        listView.setScrollLoadEnabled(false);
        listView.setOnRefreshListener(mOnRefreshListener);
        listView.getRefreshableView().setAdapter(focusAdapter);
        // Starts the first load through the refresh listener set above.
        doRefreshing();
    }

    @Subscribe
    public void onUserInfoChangedEvent(UserInfoChangedEvent event) {
        if (!UserManager.loadUid().equals(event.getUserId())) {
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // The presenter assigns a new list on each load, so the adapter must be pointed at it
        // again before it is notified.
        focusAdapter.setList(presenter.list);
        focusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-down reloads the whole list for the same user and type.
            presenter.runGetFocusHim(userId, type);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    public void doRefreshing() {
        // Starts the pull-down refresh after a 300 ms delay.
        listView.doPullRefreshing(true, 300L);
    }

    @Override
    public void notifyDataChanged() {
        focusAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListviewPullLoadEnabled(boolean enable) {
        listView.setPullLoadEnabled(enable);

    }

    @Override
    public void onPullUpRefreshComplete() {
        listView.onPullUpRefreshComplete();

    }

    @Override
    public void onPullDownRefreshComplete() {
        listView.onPullDownRefreshComplete();

    }

}
