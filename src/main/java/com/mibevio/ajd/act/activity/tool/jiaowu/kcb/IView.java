/*
 * Callbacks the timetable presenter uses to prompt for a password, redraw the table, and store the
 * password and the raw table data.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import com.mibevio.ajd.act.base.NewBaseIView;
import com.mibevio.ajd.model.CourseTable;

public interface IView extends NewBaseIView {
    void showFillPasswordDialog();

    void updateUI(CourseTable courseTable);

    void savePassword(String password);

    void saveInfoToSP(String string);
}
