/*
 * View contract for the paged square screen: each refresh and redraw call names its page index,
 * added to the fast-comment calls it inherits.
 */
package com.mibevio.ajd.act.activity.main.square;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

public interface IView extends IViewFastComment {
    void showMainTab(boolean show);


    void doRefreshing(int page);

    void onPullDownRefreshComplete(int page);

    void onPullUpRefreshComplete(int page);

    void notifyDataChanged(int page);

    void gotoMsgbox();

    void showContent(int page);
}
