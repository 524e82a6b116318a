/*
 * Loads the course table for the timetable screen and keeps its stores in step with it. oncreate
 * draws the cached table from CourseManager and, when it has no courses, fetches the table by user
 * ID. A password-based fetch from the school system is the other route. Each successful fetch
 * replaces the shared table, saves it to preferences and the course database, redraws the view and
 * posts CourseListUpdateEvent so other subscribers refresh.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.JsonUtil;


public class Presenter extends NewBasePresenter<IView> {
    public Presenter(IView iView) {
        super(iView);
    }

    /**
     * Package-visible week number used by getTitle; it is 0 until assigned.
     */
    int chooseWeek = 0;

    public CourseTable getCourseTable() {
        return CourseManager.getInstance();
    }

    /**
     * Whole weeks since the table's start date, counted from 1. For example, a start 10 days ago
     * gives 10/7 = 1, so week 2; days 0 to 6 give week 1, and the week before the start week 0.
     */
    public int getCurrentWeekNo() {
        return getCourseTable().getCurrentWeekNo();
    }


    public String getTitle() {
        String s;
        // With courses, the title reads "week N" and adds the current-week mark when N equals
        // getCurrentWeekNo(). With no courses it is the plain timetable title.
        if (getCourseTable().getCourseList().size() > 0) {
            s = "第" + chooseWeek + "周";
            if (chooseWeek == getCurrentWeekNo())
                s += "(当前周)";
        } else
            s = "课程表";

        return s;
    }

    public void oncreate() {
        if (getCourseTable().getCourseList().size() == 0) {
            // The cached table, possibly empty, is drawn at once, before the network fetch
            // returns.
            getView().updateUI(getCourseTable());
            runGetCourseByUID();


        } else
            getView().updateUI(getCourseTable());
    }

    boolean debugMode = false;

    /**
     * 使用输入密码，用学校接口抓取
     *
     * @param password
     */
    public void runGetCourseByFun(final String password, final String verifyCode, final String IDSPublicKey, final String LT) {
        debugMode = false;

        getView().showLoading("正在刷新");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Network.post(RequestFactoryCourse.CourseTableGet(UserManager.loadFunId(), password, verifyCode, IDSPublicKey, LT), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                Log.e("获取到数据sss", tip);
                Log.e("获取到数据sss", "" + response);
                getView().savePassword(password);
                // The stored info is cleared with null before the new JSON is written. The shared
                // table is likewise set to null before it is replaced by the parsed one.
                getView().saveInfoToSP(null);
                getView().saveInfoToSP(response.getDataString());
                CourseManager.setCourseTable(null);
                CourseManager.setCourseTable(JsonUtil.Json2T(response.getDataString(), CourseTable.class, new CourseTable()));
                CourseManager.save2SP();

                // Deleting every stored course first keeps rows from a previous table out of the
                // database; runGetCourseByUID saves without this step.
                DbCourse.getInstance().deleteAll();
                DbCourse.getInstance().saveList(getCourseTable().getCourseList());
                Log.e("获取到数据sss", "" + getCourseTable().getCourseList().size());
                getView().updateUI(getCourseTable());
                AppManager.getOtto().post(new CourseListUpdateEvent());
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
                getView().showToast(tip);
            }

            @Override
            public void onError(Response response, String tip) {
                // Response code 1 clears the saved password before the password prompt is shown
                // again.
                if (response.getCode() == 1)
                    getView().savePassword("");
                getView().showFillPasswordDialog();
            }
        });

    }

    public void runGetCourseByUID() {
        getView().showLoading("正在刷新");
        Network.post(RequestFactoryCourse.CourseTableGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                CourseManager.setCourseTable(JsonUtil.Json2T(response.getDataString(), CourseTable.class, new CourseTable()));
                CourseManager.save2SP();

                DbCourse.getInstance().saveList(getCourseTable().getCourseList());
                getView().updateUI(getCourseTable());
                AppManager.getOtto().post(new CourseListUpdateEvent());
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().stopLoading();
                getView().showToast(tip);
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showFillPasswordDialog();
            }
        });

    }


}
