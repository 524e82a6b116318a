/*
 * Holds the callbacks the discover Presenter uses to drive the fragment's refresh indicator and
 * content.
 */
package com.mibevio.ajd.act.activity.main.discover;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {

    void doRefreshing();

    void updateUI();


    void onPullDownRefreshComplete();
}
