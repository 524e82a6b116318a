package com.mibevio.ajd.act.activity.tool.course.mycourse;

import com.mibevio.ajd.act.base.NewBaseIView;

/**
 * The course list screen that the presenter drives.
 */
public interface IView extends NewBaseIView {

    void updateUI();

    void onPullDownRefreshComplete();
}
