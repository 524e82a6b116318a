/*
 * Screen showing the live hot list of blog cards, with pull-down refresh and inline commenting. It
 * builds a Presenter, hands the Presenter's own card list to the Adapter, and implements IView so
 * the Presenter can end refreshes, toggle the action-bar progress bar and ask for a redraw. It
 * listens on the Otto bus for comment and blog-delete events between onCreate and onDestroy. A
 * scroll-distance listener fades the action bar and the header row as the list moves.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.listener.OnScrollDistanceListener;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.MathUtil;
import com.squareup.otto.Subscribe;

public class HotBlogActivity extends FastComentActivity implements IView{
    private ActionBarLayout actionbar;
    private PullToRefreshListView listview;
    private Adapter adapter;
    private Presenter presenter;
    private CommentBox commentBox;
    OnScrollDistanceListener.OnDistanceChangeListner distanceChangeListner;

    @Subscribe
    public void onWantToCommentEvent(WantToCmtEvent event) {
        // Posted by reply buttons such as MessageItem's; every event field goes straight to the
        // fast-comment base class.
        toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity and keeps calling it after it is gone.
        AppManager.getOtto().register(this);
        setContentView(R.layout.act_hotblog);
        // Created before the adapter, which takes the Presenter's list.
        presenter = new Presenter(this);
        listview=(PullToRefreshListView) findViewById(R.id.listview);
        actionbar=(ActionBarLayout) findViewById(R.id.actionbar);
        commentBox =  (CommentBox) findViewById(R.id.commentBox);
        initFastComment();

        // Same RGB as the action bar background set in updateactionbarAlpha.
        setStatusbarColor(Color.rgb(233,82,51));
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("实时热门榜");
        WidgetFactory.setDefaultPullToRefreshListView(listview);
        // Only pull-down is used; the pull-up handler below does nothing.
        listview.setScrollLoadEnabled(false);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh();
            }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });


        distanceChangeListner = new OnScrollDistanceListener.OnDistanceChangeListner() {
            @Override
            public void onChange(View v, int topEdge, int bottomEdge) {
                // Only the header row fades its own image; any other view just drives the action
                // bar.
                if (v!=null&&v instanceof TopPanel) {
                    ((TopPanel) v).onScroll(topEdge, DensityUtil.getActBarHeight(), bottomEdge);
                }
                updateactionbarAlpha(topEdge, DensityUtil.getActBarHeight(), bottomEdge);
            }

        };
        listview.addOnScrollListener(OnScrollDistanceListener.build(distanceChangeListner));
        // The adapter and the Presenter share one list object, so the Presenter's clear, add and
        // remove calls show up on updateUI without passing data again.
        adapter = new Adapter(this, presenter.getBlogList());
        listview.getRefreshableView().setAdapter(adapter);
        // Starts a refresh as soon as the screen opens, without waiting for the user to pull.
        listview.doPullRefreshing(true,300);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so that no bus event reaches a destroyed activity.
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSendClick(String text, long blogId, long replyUserId, long replyCmtId, WantToCmtEvent.ItemCallback commentListener) {
        // The comment box's send action ends here; the Presenter posts the comment and calls the
        // item callback on success.
        presenter.launchComment(replyUserId, blogId, replyCmtId, text, commentListener);
    }

    @Override
    public ListView getListView() {
        return listview.getRefreshableView();
    }

    @Override
    public PullToRefreshListView getPTRListView() {
        return listview;
    }

    @Override
    public CommentBox getCommentBox() {
        return commentBox;
    }

    @Subscribe
    @Override
    public void onBlogDeleteEvent(BlogDeleteEvent event) {
        // Removes matching cards and redraws only if one was found.
        presenter.onBlogDelete(event.id);
    }

    @Override
    public void onPullDownRefreshComplete() {
        listview.onPullDownRefreshComplete();
    }

    @Override
    public void updateUI() {
        // Redraws every row from the shared list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean flag) {
        actionbar.showProgressBar(flag);
    }

    /**
     * The same scroll input drives two values: a 0 to 255 alpha for the background, cast to int
     * for Color.argb with the status bar's RGB, and a 0 to 1 alpha for the title.
     */
    public void updateactionbarAlpha(int topEdge, int actbar,int bottomEdge){
        float alpha = MathUtil.getMagicValue2(topEdge,actbar,0, 255, bottomEdge);
        actionbar.setBackgroundColor(Color.argb((int)alpha,233,82,51));
        float alpha2 = MathUtil.getMagicValue2(topEdge,actbar,0, 1, bottomEdge);
        actionbar.getTvTitle().setAlpha(alpha2);
    }
}
