/*
 * Callbacks the follow-list presenter uses to drive the activity's pull-refresh list.
 */
package com.mibevio.ajd.act.activity.main.newfriend;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
    //刷新关注的人
    void doRefreshRelation();
    //刷新关注人完成
    void relationRefreshComplete();
    //刷新列表
    void relationAdapterNotify();
}
