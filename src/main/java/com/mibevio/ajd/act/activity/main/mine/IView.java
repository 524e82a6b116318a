/*
 * Callbacks the presenter uses to stop or start the refresh spinner, redraw, and open settings.
 */
package com.mibevio.ajd.act.activity.main.mine;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {

    public void doRefreshing();

    public void onPullDownRefreshComplete();

    public void updateUI();

    void gotoSetting();
}
