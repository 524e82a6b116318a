/*
 * IntentService that, for each start intent, runs a set of startup jobs on its worker thread:
 * re-login, the unread message count, the follow list and the course table. functionList is the
 * shared to-do list. Each job removes its own name once it has succeeded, or for login once
 * retrying is pointless, and onHandleIntent reruns whatever is still listed for at most three
 * passes. Results go to SharedPreferences and local databases, and the UI is told through Otto
 * events posted via handler.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.act.event.RelationListUpdateEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.event.UserPasswordErrorEvent;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.UnreadUtil;

import java.util.ArrayList;
import java.util.List;

public class OnMainCreateService extends IntentService {

    public static String IM_LOGIN = "IM_LOGIN";// 聊天服务器登录
    public static String APP_OPEN_UPLOAD = "APP_OPEN_UPLOAD";// APP打开记录上传
    public static String GET_UNREAD_BLOGMSG_COUNT = "GET_UNREAD_BLOGMSG_COUNT";// 收取未读消息
    public static String USER_LOGIN = "USER_LOGIN";// 登陆服务一下
    public static String FOLLOW_LIST_GET = "getFollowList";// 获取关注列表
    public static String COURSE_LIST_GET = "getCourseList";// 获取课程列表

    /**
     * Shared by all jobs and overwritten by each network call; every job reads it only right after
     * its own post.
     */
    Response response;
    /**
     * Built when the service object is constructed, so its posts, and with them the Otto events,
     * run on that thread's looper rather than on the worker.
     */
    Handler handler = new Handler();
    ArrayList<String> functionList = new ArrayList<>();


    /**
     * The no-argument constructor is the one Android uses when it instantiates the service.
     */
    public OnMainCreateService() {
        super("OnMainCreateService");
    }

    public OnMainCreateService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 按顺序排队调度; jobs left from a run that failed three times are listed afresh, not twice.
        functionList.clear();
        functionList.add(IM_LOGIN);
        functionList.add(APP_OPEN_UPLOAD);
        functionList.add(USER_LOGIN);
        functionList.add(IM_LOGIN);
        functionList.add(GET_UNREAD_BLOGMSG_COUNT);
        functionList.add(FOLLOW_LIST_GET);
        functionList.add(COURSE_LIST_GET);
        /**
         * 最多请求3次，除非列表为空
         */
        int times = 3;
        // Each pass runs the listed jobs in the order of the if chain below; the order of names in
        // functionList plays no part, so the unread count is fetched before the login in every
        // pass.
        while (times-- > 0 && functionList.size() > 0) {
            if (functionList.contains(IM_LOGIN)) {
                imLogin();
            }
            if (functionList.contains(APP_OPEN_UPLOAD)) {
                openAppRecordAdd();
            }
            if (functionList.contains(GET_UNREAD_BLOGMSG_COUNT)) {
                blogMsgMissCountGet();
            }
            if (functionList.contains(USER_LOGIN)) {
                userLogin();
            }
            if (functionList.contains(FOLLOW_LIST_GET)) {
                getFollowList();
            }
            if (functionList.contains(COURSE_LIST_GET)) {
                getCourseList();
            }
        }
    }

    public Context getContext() {
        return this.getApplicationContext();
    }

    /**
     * 聊天登錄
     */
    private void imLogin() {
        functionList.remove(IM_LOGIN);
    }

    private void openAppRecordAdd() {
        String dateStr = "[" + System.currentTimeMillis() + "]";
    }

    /**
     * 未读数目
     */
    private void blogMsgMissCountGet() {
        // The entry stays listed on failure, so the request is repeated on the next pass.
        response = Network.post(RequestFactoryUgc.BlogMsgMissCountGet());
        if (response.isSucc()) {
            functionList.remove(GET_UNREAD_BLOGMSG_COUNT);
            String data = response.getDataString();
            // The data must be a plain decimal integer; otherwise Integer.valueOf throws, and
            // because nothing here catches it the remaining passes for this intent do not run.
            final int unreadCount = Integer.valueOf(data);
            UnreadUtil.saveDynamicMsgUnreadCount(unreadCount);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppManager.getOtto().post(new UnreadCountUpdateEvent());
                }
            });
        }
    }

    /**
     * 登录
     */
    private void userLogin() {
        // Replays the stored id and password; success stores the returned account data through
        // Account.saveSP.
        response = Network.post(RequestFactoryUser.Login(UserManager.loadFunId(),
                UserManager.loadPassword()));
        if (response.isSucc()) {
            functionList.remove(USER_LOGIN);
            Account.saveSP(response.getDataString());
        } else {
            // Code 2 is the only failure treated as final: the job is dropped and the UI gets
            // UserPasswordErrorEvent, while any other code leaves it listed for another pass.
            if (response.getCode() == 2) {
                // 不再尝试
                functionList.remove(USER_LOGIN);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getOtto().post(new UserPasswordErrorEvent());
                    }
                });
            }
        }

    }

    private void getFollowList() {
        // A missing timestamp defaults to 0, which makes the elapsed time huge and forces a fetch
        // on first run.
        long lastTime = SpUtil.loadLong(SpKey.LASTTIME_UPDATE_FRIENDLIST_LONG, 0L);
        long currentTime = System.currentTimeMillis();
        // Minutes are turned into whole hours by integer division, so dt > 3 needs at least four
        // full hours: 239 minutes gives dt 3 and skips, while 240 gives dt 4 and fetches.
        long t = (currentTime - lastTime) / 1000L / 60L;
        int dt = (int) (t / 60);//（小时数）
        // When skipped for being too recent the entry is not removed, so every pass repeats this
        // check and skips again.
        if (dt > 3) {// 与上次拉取的时间间隔超过3小时
            response = Network.post(RequestFactotySns.FollowListGet(UserManager.loadUid(),
                    0L, 0L, 50L));
            if (response.isSucc()) {
                functionList.remove(FOLLOW_LIST_GET);
                // The timestamp is saved only after a successful response, so a failed fetch is
                // retried on the next start regardless of the interval.
                SpUtil.saveLong(SpKey.LASTTIME_UPDATE_FRIENDLIST_LONG, currentTime);
                List<User> list = JsonUtil.string2List(response.getDataString(), User.class);
                DbUser.getInstance().saveUserLists(list);
                // Runs after the users are saved to DbUser, so the relation list is rebuilt from
                // the fresh rows before RelationListUpdateEvent is posted.
                RelationManager.updateRelationList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getOtto().post(new RelationListUpdateEvent());
                    }
                });
            }
        }
    }

    private void getCourseList() {
        // Same four-hour gate as getFollowList, with its own timestamp key.
        long lastTime = SpUtil.loadLong(SpKey.LASTTIME_UPDATE_COURSELIST_LONG, 0L);
        long currentTime = System.currentTimeMillis();
        long t = (currentTime - lastTime) / 1000L / 60L;
        int dt = (int) (t / 60);//（小时数）
        if (dt > 3) {// 与上次拉取的时间间隔超过3小时
            //拉取课程
            response = Network.post(RequestFactoryCourse.CourseTableGet());
            if (response.isSucc()) {
                functionList.remove(COURSE_LIST_GET);
                SpUtil.saveLong(SpKey.LASTTIME_UPDATE_COURSELIST_LONG, currentTime);
                CourseTable courseTable = JsonUtil.Json2T(response.getDataString(),
                        CourseTable.class, new CourseTable());
                // The table is set on CourseManager and saved there first, because the list
                // written to DbCourse below is read back from CourseManager.
                CourseManager.setCourseTable(courseTable);
                CourseManager.save2SP();

                List<Course> list = CourseManager.getInstance().getCourseList();
                DbCourse.getInstance().saveList(list);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getOtto().post(new CourseListUpdateEvent());
                    }
                });
            }
        }
    }
}
