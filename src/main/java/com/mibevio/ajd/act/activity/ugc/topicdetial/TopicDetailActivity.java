/*
 * Shows one topic's screen: a header with the topic's icon, name, intro, blog count and join
 * button, above a pull-to-refresh list of the topic's blog cards. The topic arrives as JSON in the
 * intent and goes to a Presenter that owns both the topic and the card list; the CardAdapter is
 * built on that same list. A pull-down reloads the topic and the first page, and a pull-up loads
 * the next page. The activity is the presenter's IView and, between onCreate and onDestroy,
 * listens on the Otto bus for comment requests and blog deletions.
 */
package com.mibevio.ajd.act.activity.ugc.topicdetial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.act.adapter.CardAdapter;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.squareup.otto.Subscribe;

/**
 * One topic: its name, intro and blog count above the topic's blogs, paged. "参与话题" writes a
 * blog in the topic; a blog row's comment button comments in place.
 */
public class TopicDetailActivity extends FastComentActivity implements IView {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listview;
    private CommentBox commentBox;
    private Presenter presenter;
    private CardAdapter adapter;

    private ImageView ivIcon;
    private TextView tvName, tvIntro, tvCount;

    /**
     * The topic goes as JSON in the extra "topic"; it may carry its name only.
     */
    public static Intent createIntent(Context ctx, Topic topic) {
        Intent intent = new Intent(ctx, TopicDetailActivity.class);
        // The Topic is turned into a String so the whole object fits in one extra; onCreate parses
        // it back.
        intent.putExtra("topic", JsonUtil.Object2Json(topic));
        return intent;
    }

    @Subscribe
    public void onWantToCommentEvent(WantToCmtEvent event) {
        // Opens the inherited comment box aimed at the blog, user and comment named in the bus
        // event.
        toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getOtto().register(this);
        setContentView(R.layout.act_topicdetail);
        // new Topic() is passed as the fallback, so a missing or unparsable extra still gives the
        // presenter and the header an object.
        Topic topic = JsonUtil.Json2T(getIntent().getStringExtra("topic"), Topic.class, new Topic());
        presenter = new Presenter(this, topic);
        // The adapter shares the presenter's list object, so the presenter's changes appear when
        // updateUI calls notifyDataSetChanged.
        adapter = new CardAdapter(this, presenter.getCardList());

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        commentBox = (CommentBox) findViewById(R.id.commentBox);
        initFastComment();

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("#" + topic.getName() + "#");

        // The header is inflated with the list as parent only for its layout params and is not
        // attached here; addHeaderView adds it below.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_topicdetail_header, listview.getRefreshableView(), false);
        ivIcon = (ImageView) header.findViewById(R.id.topicdetail_icon);
        tvName = (TextView) header.findViewById(R.id.topicdetail_name);
        tvIntro = (TextView) header.findViewById(R.id.topicdetail_intro);
        tvCount = (TextView) header.findViewById(R.id.topicdetail_count);
        Button btJoin = (Button) header.findViewById(R.id.topicdetail_join);
        btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get popUrGuest and never reach the write screen.
                if (UserManager.getSelf().isGUEST()) {
                    popUrGuest();
                    return;
                }
                Intent intent = new Intent(TopicDetailActivity.this, BlogWriteActivity.class);
                intent.putExtra("startType", BlogWriteActivity.START_TYPE_TEXT);
                // Only the topic's name goes to the write screen, as a plain String under "topic",
                // unlike createIntent's JSON.
                intent.putExtra("topic", presenter.getTopic().getName());
                DoUtil.startActivityNiuB(TopicDetailActivity.this, intent);
            }
        });

        WidgetFactory.setDefaultPullToRefreshListView(listview);
        // The header is added before setAdapter, which older Android versions require. The false
        // makes it unselectable, and as a header it shifts list positions by one.
        listview.getRefreshableView().addHeaderView(header, null, false);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header and the first page are two separate requests; only the page request
                // ends the pull animation.
                presenter.runRefreshTopic();
                presenter.runRefresh(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh(true);
            }
        });

        // The header is drawn at once from the intent's topic, which may hold only a name;
        // runRefreshTopic fills in the rest later.
        updateTopic();
        listview.doPullRefreshing(true, 300);
    }

    @Override
    protected void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void updateTopic() {
        Topic topic = presenter.getTopic();
        ImageDisplayUtil.displaySquareSmall(ivIcon, topic.getIconImage().getImageUrl());
        tvName.setText("#" + topic.getName() + "#");
        // The brief intro is used when it is non-empty; otherwise the detail intro is used. If
        // both are "", the intro row is set to GONE.
        String intro = topic.getBriefIntro().length() > 0 ? topic.getBriefIntro() : topic.getDetailIntro();
        tvIntro.setText(intro);
        tvIntro.setVisibility(intro.length() > 0 ? View.VISIBLE : View.GONE);
        // For example, a blog count of 12 shows "12条参与".
        tvCount.setText(topic.getBlogCount() + "条参与");
    }

    @Override
    public void updateUI() {
        adapter.notifyDataSetChanged();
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
        // A finished pull-down turns paging back on, undoing showNoMoreData.
        listview.setHasMoreData(true);
    }

    @Override
    public void onPullUpRefreshComplete() {
        listview.onPullUpRefreshComplete();
    }

    @Override
    public void showNoMoreData() {
        // Called when a pull-up kept no cards. Pull-up stays off until the next pull-down
        // completes.
        listview.setHasMoreData(false);
    }
}
