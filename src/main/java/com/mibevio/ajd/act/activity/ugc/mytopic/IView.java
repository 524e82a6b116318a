/*
 * Callbacks the topic presenter uses to end the pull-down refresh and rebuild the topic screen.
 */
package com.mibevio.ajd.act.activity.ugc.mytopic;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
    void onPullDownRefreshComplete();
    void updateUI();
}
