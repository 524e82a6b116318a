/*
 * Callbacks for reloading data, refreshing the list, showing network errors and updating the whole
 * UI.
 */
package com.mibevio.ajd.act.activity.main.communication;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
    void initData();

    void notifyDataChanged();

    void setNetworkErrorVisibility(boolean b);

    void updateUI();
}
