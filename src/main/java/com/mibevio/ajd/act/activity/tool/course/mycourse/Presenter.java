package com.mibevio.ajd.act.activity.tool.course.mycourse;

import android.os.Handler;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.JsonUtil;

import java.util.List;

/**
 * The user's courses: the stored table, refreshed from the table the server keeps for the user
 * (which is stored again, as the course table screen does).
 */
public class Presenter extends NewBasePresenter<IView> {

    /** Set after a refresh fails, so the screen can say why the list is empty. */
    public String tip = "";

    public Presenter(IView iView) {
        super(iView);
    }

    public List<Course> getCourseList() {
        return CourseManager.getInstance().getCourseList();
    }

    public void runRefresh() {
        Network.post(RequestFactoryCourse.CourseTableGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                Presenter.this.tip = "";
                CourseManager.setCourseTable(JsonUtil.Json2T(response.getDataString(), CourseTable.class, new CourseTable()));
                CourseManager.save2SP();
                DbCourse.getInstance().saveList(getCourseList());
                AppManager.getOtto().post(new CourseListUpdateEvent());
                getView().updateUI();
            }

            @Override
            public void onError(Response response, String tip) {
                Presenter.this.tip = tip;
                getView().updateUI();
            }

            @Override
            public void onCommon(Response response, String tip) {
                getView().onPullDownRefreshComplete();
            }
        });
    }
}
