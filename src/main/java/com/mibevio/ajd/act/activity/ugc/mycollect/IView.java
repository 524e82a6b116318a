/*
 * Callbacks the collection presenter uses to end pull-down or pull-up refreshes and to redraw the
 * list.
 */
package com.mibevio.ajd.act.activity.ugc.mycollect;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

public interface IView extends IViewFastComment{
    void onPullDownRefreshComplete();

    void onPullUpRefreshComplete();

    void updateUI();
}
