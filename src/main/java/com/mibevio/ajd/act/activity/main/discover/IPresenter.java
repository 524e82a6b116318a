/*
 * Contract the discover fragment uses to drive its presenter: lifecycle hooks, a refresh that may
 * skip the network, and the current tool list.
 */
package com.mibevio.ajd.act.activity.main.discover;

import com.mibevio.ajd.act.base.IPresenterBase;
import com.mibevio.ajd.dao.dominother.NewToolInfo;

import java.util.List;

public interface IPresenter extends IPresenterBase {
    public void onActivityCreated();

    public void onResume();

    /**
     * @param forceNet 是否强制联网
     */
    public void runRefresh(boolean forceNet);
    public List<NewToolInfo> getToolInfo();
}
