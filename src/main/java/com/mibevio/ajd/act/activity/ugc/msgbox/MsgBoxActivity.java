/*
 * Hosts the message box screen and acts as the Presenter's IView. The Presenter owns the message
 * list, and the Adapter is built on that same list. A pull-down calls runRefresh(false) and a
 * pull-up calls runRefresh(true); the presenter reports back through onPullDownRefreshComplete,
 * onPullUpRefreshComplete, notifyDataChanged and showNoMoreData. Between onCreate and onDestroy
 * the screen is on the Otto bus: WantToCmtEvent opens the inherited comment box and
 * BlogDeleteEvent drops messages. onSendClick passes the typed comment to the presenter.
 */
package com.mibevio.ajd.act.activity.ugc.msgbox;

import android.os.Bundle;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.util.UnreadUtil;
import com.squareup.otto.Subscribe;

/**
 * The message box: mentions, replies and reposts (ugc/DCBlogMsgListGet) and likes
 * (ugc/DCBlogZanListGet) of the user's blogs and comments, newest first. A row opens its blog; its reply button answers in the
 * comment box below the list. Opening the box clears the unread count of the square's icon.
 */
public class MsgBoxActivity extends FastComentActivity implements IView {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listview;
    private CommentBox commentBox;
    private Presenter presenter;
    private Adapter adapter;

    @Subscribe
    public void onWantToCommentEvent(WantToCmtEvent event) {
        // A row's reply button sends this bus event; the comment box is aimed at the blog, user
        // and comment it names.
        toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe methods get events only while
        // the screen exists.
        AppManager.getOtto().register(this);
        setContentView(R.layout.act_msgbox);
        presenter = new Presenter(this);
        // The adapter holds the presenter's list object itself, so the presenter's changes show
        // after notifyDataSetChanged with no copying.
        adapter = new Adapter(this, presenter.getMsgList());

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        commentBox = (CommentBox) findViewById(R.id.commentBox);
        initFastComment();

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("消息");

        WidgetFactory.setDefaultPullToRefreshListView(listview);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh(true);
            }
        });

        // The count is stored as 0 before UnreadCountUpdateEvent is posted, so anything that reads
        // the stored count on that event sees the cleared value.
        UnreadUtil.saveDynamicMsgUnreadCount(0);
        AppManager.getOtto().post(new UnreadCountUpdateEvent());
        // The first load is started through the list widget's pull-down refresh.
        doRefreshing();
    }

    @Override
    protected void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSendClick(String text, long objBlogId, long objUserId, long objCmtId, WantToCmtEvent.ItemCallback itemCallback) {
        presenter.launchComment(objUserId, objBlogId, objCmtId, text, itemCallback);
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
        presenter.onBlogDelete(event.id);
    }

    @Override
    public void onPullDownRefreshComplete() {
        listview.onPullDownRefreshComplete();
        // A finished pull-down reloads from the newest message, so this undoes an earlier
        // showNoMoreData.
        listview.setHasMoreData(true);
    }

    @Override
    public void onPullUpRefreshComplete() {
        listview.onPullUpRefreshComplete();
    }

    @Override
    public void notifyDataChanged() {
        // The tip is set only after a load has ended, so the placeholder stays blank during the
        // first load instead of saying there are no messages.
        adapter.setEmptyTip("还没有消息");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMoreData(String msg) {
        // The presenter calls this after a pull-up that added no messages. Pull-up stays off until
        // the next pull-down finishes and sets it back to true.
        listview.setHasMoreData(false);
        showToast(msg);
    }

    @Override
    public void doRefreshing() {
        listview.doPullRefreshing(true, 300);
    }
}
