package com.mibevio.ajd.act.activity.user.homepage;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

/**
 * View of the person page: a pull-to-refresh list (header, the user's cards) with a comment box.
 * updateUI redraws from the presenter's person, follower list and cards.
 */
public interface IView extends IViewFastComment {

    void updateUI();

    void notifyDataChanged();

    void setListviewPullLoadEnabled(boolean enable);

    void onPullUpRefreshComplete();

    void onPullDownRefreshComplete();

    void doRefreshing();
}
