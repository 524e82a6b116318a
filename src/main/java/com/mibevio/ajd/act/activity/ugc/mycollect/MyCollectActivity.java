/*
 * Shows the user's collected posts in a pull-to-refresh list and lets the user comment on them
 * inline. onCreate registers with the Otto bus, builds the Presenter and gives the Adapter the
 * presenter's own card list, so the presenter changes that list and updateUI only has to notify
 * the adapter. Pull-down and pull-up gestures call runRefresh with false or true, and the
 * presenter reports back through the IView completion methods. Comment requests arrive as
 * WantToCmtEvent and open the comment box through toCommentMode, and the send button passes the
 * text on to presenter.launchComment.
 */
package com.mibevio.ajd.act.activity.ugc.mycollect;

import android.os.Bundle;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.imim.HXHelper;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.squareup.otto.Subscribe;

public class MyCollectActivity extends FastComentActivity implements IView {
    private Presenter presenter;
    private ActionBarLayout actionbar;
    private PullToRefreshListView listview;
    private CommentBox commentBox;

    private Adapter adapter;

    @Subscribe
    public void onWantToCommentEvent(WantToCmtEvent event) {
        // Returns early when HXHelper reports the app is not in the foreground, so the event opens
        // no comment box then.
        if (!HXHelper.getInstance().isAppOnForeground(this)) return;
        toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes the @Subscribe methods receive bus events, and onDestroy
        // unregisters, so the two calls have to stay paired.
        AppManager.getOtto().register(this);
        setContentView(R.layout.act_mycollect);
        presenter = new Presenter(this);
        adapter = new Adapter(MyCollectActivity.this, presenter.getBlogList());

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        commentBox = (CommentBox) findViewById(R.id.commentBox);

        initFastComment();

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("我的收藏");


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

        // At this point the shared list has no cards yet, so the list starts empty until a refresh
        // fills it.
        updateUI();
        listview.doPullRefreshing(true, 300);
    }

    @Override
    protected void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSendClick(String text, long objBlogId, long objUserId, long objCmtId, WantToCmtEvent.ItemCallback commentListener) {
        // onSendClick receives blog id, user id and comment id, but launchComment takes user id,
        // blog id and comment id, so the call reorders them.
        presenter.launchComment(objUserId, objBlogId, objCmtId, text, commentListener);
    }

    @Override
    public ListView getListView() {
        return listview.getRefreshableView();
    }
    @Override
    public CommentBox getCommentBox() {
        return commentBox;
    }

    @Subscribe
    @Override
    public void onBlogDeleteEvent(BlogDeleteEvent event) {
        // The presenter redraws only if it actually removed a card for this id.
        presenter.onBlogDelete(event.id);
    }

    @Override
    public void onPullDownRefreshComplete() {
        listview.onPullDownRefreshComplete();
    }
    @Override
    public void onPullUpRefreshComplete() {
        listview.onPullUpRefreshComplete();
    }

    @Override
    public PullToRefreshListView getPTRListView() {
        return listview;
    }

    /**
     * Appends, clears and deletions all happen on the list the adapter already holds, so notifying
     * it is enough to show them.
     */
    public void updateUI() {
        adapter.notifyDataSetChanged();
    }

}
