/*
 * Callbacks a message-box presenter makes on its screen: ending pull-down and pull-up refreshes,
 * redrawing, reporting no more data and starting a refresh.
 */
package com.mibevio.ajd.act.activity.ugc.msgbox;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

public interface IView extends IViewFastComment {

    public void onPullDownRefreshComplete();

    public void onPullUpRefreshComplete();

    public void notifyDataChanged();

    public void showNoMoreData(String msg);

    public void doRefreshing();
}
