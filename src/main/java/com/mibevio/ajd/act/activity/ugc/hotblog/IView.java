/*
 * Callbacks the hot-list Presenter makes on its screen, besides the inherited fast-comment ones.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

public interface IView extends IViewFastComment{
    void onPullDownRefreshComplete();
    void updateUI();
    void showLoading(boolean flag);
}
