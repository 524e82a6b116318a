/*
 * Shows the followed organizations and people in one pull-to-refresh list, with a search button in
 * the action bar. The Presenter owns both lists, and the adapter reads them through getOrgList and
 * getRelationBeanList on every count and row, so the lists must be rebuilt before the adapter is
 * notified. Pull-down starts the presenter's network refresh, which calls back into
 * relationAdapterNotify and relationRefreshComplete through IView. Between onCreate and onDestroy
 * the activity also listens on the Otto bus: it rebuilds on relation-list events and redraws on
 * other users' profile changes.
 */
package com.mibevio.ajd.act.activity.main.newfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.event.UserInfoChangedEvent;
import com.mibevio.ajd.act.item.Item_Commom;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.Item_Common_Categorybar;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.RelationBean;
import com.mibevio.ajd.util.DoUtil;
import com.squareup.otto.Subscribe;

public class Act_NewFriend extends ParentActivity implements IView {

    Presenter presenter;
    private ActionBarLayout actionbar;
    private PullToRefreshListView listview;

    //用在listview上的adp
    private Adp_Relation adpRelation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the layout is set, and its constructor already fills both
        // lists from RelationManager, so the adapter has rows as soon as it is attached below.
        presenter=new Presenter(this);
        setContentView(R.layout.act_common_ptrlistview);
        this.actionbar = (ActionBarLayout) this.findViewById(R.id.actionbar);
        this.listview = (PullToRefreshListView) this.findViewById(R.id.listview);
        listview = WidgetFactory.setDefaultPullToRefreshListView(listview);

        // Paired with the unregister in onDestroy, so the @Subscribe methods below only receive
        // events between the two calls.
        AppManager.getOtto().register(this);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("我关注的");
        // ! 搜索
        actionbar.addOperateButton(R.drawable.icon_actionbar_search, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DoUtil.startActivityNiuB(Act_NewFriend.this, new Intent(Act_NewFriend.this,
                        SearchActivity.class));
            }
        }, false);
        /*=============我的关注==============*/
        /*=============我的关注==============*/
        adpRelation = new Adp_Relation();
        listview = WidgetFactory.setDefaultPullToRefreshListView(listview);
        // Only pull-down is used; the pull-up callback below is empty.
        listview.setScrollLoadEnabled(false);
        listview.getRefreshableView().setAdapter(adpRelation);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.onRefreshRelation();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    @Override
    public void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    /**
     * 关系列表更新的通知事件
     *
     * @param event
     */
    @Subscribe
    public void relationChanged(RelationListUpdateEvent event) {
        // Rebuilding first keeps getCount and getView in step with the new relation lists; a
        // notify alone would redraw the old data.
        presenter.updateRelationBean();
        relationAdapterNotify();
    }

    /**
     * 用户信息修改的通知事件
     *
     * @param event
     */
    @Subscribe
    public void userInfoChanged(UserInfoChangedEvent event) {
        // 自己的资料修改这里不做处理
        if (!UserManager.loadUid().equals(event.getUserId())) {
            // The lists stay unchanged here, so a redraw that rebinds the rows through getView is
            // enough.
            relationAdapterNotify();
        }
    }

    @Override
    public void doRefreshRelation() {
        listview.doPullRefreshing(true, 300);
    }

    @Override
    public void relationRefreshComplete() {
        // The presenter calls this from both its success and error callbacks, so a failed refresh
        // still ends the pull.
        if (listview != null) {
            listview.onPullDownRefreshComplete();
        }
    }

    @Override
    public void relationAdapterNotify() {
        if (adpRelation != null) {
            adpRelation.notifyDataSetChanged();
        }
    }

    /**
     * Item_Common_Categorybar(组织) -> Item_Commom(组织)
     * -> Item_Common_Categorybar(人) -> Item_Commom(人)
     */
    private class Adp_Relation extends ParentAdapter {
        /**
         * Position 0 is a header bar, positions 1 to orgCount are organizations, orgCount+1 is the
         * people bar, and people follow at index position-2-orgCount. With 2 orgs and 3 people: 0
         * header, 1–2 orgs, 3 people bar, 4–6 people at indexes 0–2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                Item_Common_Categorybar item = new Item_Common_Categorybar(Act_NewFriend.this);
                if (presenter.getRelationBeanList().size() + presenter.getOrgList().size() == 0) {
                    item.updateUI("");
                    item.setVisibility(View.GONE);
                } else if (presenter.getOrgList().size() != 0) {
                    item.updateUI("关注的组织");
                    item.setVisibility(View.VISIBLE);
                } else if (presenter.getRelationBeanList().size() != 0 && presenter.getOrgList().size() == 0) {
                    // With no organizations this header is hidden, so the people bar actually
                    // shown is the one built at position orgCount+1, which is then 1.
                    item.updateUI("关注的人");
                    item.setVisibility(View.GONE);
                }
                convertView = item;
            } else if (position >= 1 && position < presenter.getOrgList().size() + 1) {
                // A recycled view is reused only when it is already an Item_Commom; category bars
                // are built new on every call.
                if (convertView == null || !(convertView instanceof Item_Commom)) {
                    convertView = new Item_Commom(Act_NewFriend.this);
                }
                ((Item_Commom) convertView).updateForRelation(presenter.getOrgList().get(position - 1));
                // The first organization row (position 1) gets showDivider(false), and every later
                // one gets true.
                boolean duck = true;
                if (position - 1 == 0)
                    duck = false;
                ((Item_Commom) convertView).showDivider(duck);

            } else if (position == presenter.getOrgList().size() + 1) {
                Item_Common_Categorybar item = new Item_Common_Categorybar(Act_NewFriend.this);
                item.updateUI("关注的人");
                convertView = item;

            } else if (position > presenter.getOrgList().size() + 1) {
                if (convertView == null || !(convertView instanceof Item_Commom)) {
                    convertView = new Item_Commom(Act_NewFriend.this);
                }

                ((Item_Commom) convertView).updateForRelation(
                        presenter.getRelationBeanList().get(position - 2 - presenter.getOrgList().size()).getPersonData());
                // The same divider rule applies to people: the first person gets false, all others
                // get true.
                boolean duck = true;
                if (position - 2 - presenter.getOrgList().size() == 0)
                    duck = false;
                ((Item_Commom) convertView).showDivider(duck);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Both empty gives 0. Orgs only gives the header plus the orgs, with no people bar.
            // People only still counts the hidden header at 0 and the people bar. Example: 0 orgs
            // and 3 people gives 5, with people at positions 2–4.
            if (presenter.getRelationBeanList().size() == 0 && presenter.getOrgList().size() == 0) {
                return 0;
            } else if (presenter.getRelationBeanList().size() == 0 && presenter.getOrgList().size() != 0) {
                return 1 + presenter.getOrgList().size();
            } else if (presenter.getRelationBeanList().size() != 0 && presenter.getOrgList().size() == 0) {
                return 2 + presenter.getRelationBeanList().size();
            } else {
                return 2 + presenter.getRelationBeanList().size() + presenter.getOrgList().size();
            }
        }

        @Override
        public RelationBean getItem(int position) {
            // Both bar positions (0 and orgCount+1) return null. Organization rows wrap their User
            // with RelationBean.createOrg on each call, while people rows return the stored bean.
            RelationBean item = null;
            if (position == 0) {
                item = null;
            } else if (position >= 1 && position < presenter.getOrgList().size() + 1) {
                item = RelationBean.createOrg(presenter.getOrgList().get(position - 1));
            } else if (position == presenter.getOrgList().size() + 1) {
                item = null;
            } else if (position > presenter.getOrgList().size() + 1) {
                item = presenter.getRelationBeanList().get(position - 2 - presenter.getOrgList().size());
            }
            return item;
        }
    }

}
