/*
 * Callbacks the follow-list presenter uses to redraw rows and end the pull-to-refresh states.
 */
package com.mibevio.ajd.act.activity.user.follow;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView{

    void updateUI();

    void notifyDataChanged();
    void setListviewPullLoadEnabled(boolean enable);
    void onPullUpRefreshComplete();

    void onPullDownRefreshComplete();

    void doRefreshing();
}
