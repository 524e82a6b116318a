/*
 * Shows two sections of topics, those the user has joined and other hot topics, built from the
 * presenter's public lists. onCreate sets up the action bar, whose plus button opens
 * BlogWriteActivity, and the pull-to-refresh layout, whose refresh calls presenter.runRefresh. The
 * presenter fills myTopicList and hotTopicList, calls updateUI after each successful response, and
 * ends the refresh animation through onPullDownRefreshComplete once both requests have reported.
 * updateUI throws away every child view and adds them all again, so repeated calls never duplicate
 * rows.
 */
package com.mibevio.ajd.act.activity.ugc.mytopic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.item.Item_Matong;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.Item_Common_Categorybar;
import com.mibevio.ajd.component.auptr.PtrDefaultHandler;
import com.mibevio.ajd.component.auptr.PtrFrameLayout;
import com.mibevio.ajd.component.auptr.PullToRefreshLayout;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.util.DensityUtil;

public class MyTopicActivity extends ParentActivity implements IView {
    private ActionBarLayout actionbar;
    private PullToRefreshLayout ptrLayout;
    private LinearLayout viewLayout;
    private Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mytopic);
        presenter = new Presenter(this);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptrListView);
        viewLayout = (LinearLayout) findViewById(R.id.viewLayout);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("我的话题");
        actionbar.addOperateButton(R.drawable.icon_actionbar_plus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTopicActivity.this, BlogWriteActivity.class);
                intent.putExtra("topic", "");
                intent.putExtra("startType", 4);
                startActivity(intent);
            }
        }, false);

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.runRefresh();
            }
        });

        ptrLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPullDownRefreshComplete() {
        ptrLayout.refreshComplete();
    }

    public void updateUI() {
        // updateUI can run once per successful response, up to twice per refresh, so without this
        // clear the rows would pile up.
        viewLayout.removeAllViews();

        Item_Common_Categorybar mybar = new Item_Common_Categorybar(this);
        mybar.updateUI("我参与的话题");
        viewLayout.addView(mybar);

        // With no joined topics a placeholder shows presenter.matong1, which holds the loading,
        // empty or network error text depending on the last response.
        if (presenter.myTopicList.size() == 0) {
            Item_Matong matong = new Item_Matong(this);
            matong.setBackgroundColor(Color.WHITE);
            matong.setPadding(0, DensityUtil.dip2px(16), 0, DensityUtil.dip2px(16));
            matong.updateUI(presenter.matong1);
            viewLayout.addView(matong);
        } else {
            for (int i = 0; i < presenter.myTopicList.size(); i++) {
                Topic topic = presenter.myTopicList.get(i);
                SettingItem item = new SettingItem(this);
                // The first row of each section calls hideDivide(true), and every later row keeps
                // its default.
                if (i == 0) item.hideDivide(true);
                // The subtitle is the blog count followed by "条参与", so a topic with 12 blogs shows
                // "12条参与".
                item.setData(topic.getName(), topic.getBlogCount() + "条参与", false);
                item.setOnClickListener(ListenerFactory_Topic.jumpTopicOneLitener(this, topic));
                viewLayout.addView(item);
            }
        }

        Item_Common_Categorybar hotbar = new Item_Common_Categorybar(this);
        hotbar.updateUI("其他热门话题");
        viewLayout.addView(hotbar);

        // The hot section has no loading text: an empty hot list always shows the error text,
        // including before its first response.
        if (presenter.hotTopicList.size() == 0) {
            Item_Matong matong = new Item_Matong(this);
            matong.updateUI("网络出错");
            matong.setBackgroundColor(Color.WHITE);
            matong.setPadding(0, DensityUtil.dip2px(16), 0, DensityUtil.dip2px(16));
            viewLayout.addView(matong);
        } else {
            for (int i = 0; i < presenter.hotTopicList.size(); i++) {
                Topic topic = presenter.hotTopicList.get(i);
                SettingItem item = new SettingItem(this);
                if (i == 0) item.hideDivide(true);
                item.setData(topic.getName(), topic.getBlogCount() + "条参与", false);
                item.setOnClickListener(ListenerFactory_Topic.jumpTopicOneLitener(this, topic));
                viewLayout.addView(item);
            }
        }

    }
}
