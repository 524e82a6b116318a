package com.mibevio.ajd;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.mibevio.ajd.act.activity.chat.singlechat.FriendshipInfo;
import com.mibevio.ajd.act.activity.chat.singlechat.GroupInfo;
import com.mibevio.ajd.act.activity.chat.singlechat.MessageEvent;
import com.mibevio.ajd.act.activity.chat.singlechat.SPUtil;
import com.mibevio.ajd.act.activity.chat.singlechat.TlsBusiness;
import com.mibevio.ajd.act.activity.chat.singlechat.UserInfo;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.DaoMaster;
import com.mibevio.ajd.model.dbmodel.DaoSession;
import com.mibevio.ajd.util.SpUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * App-wide singletons of the current generation: the event bus, the application context, the
 * database session, and the end of a login session.
 */
public class AppManager {

    /**
     * Name of the greenDAO database file (users, courses, send tasks).
     */
    public static final String DB_NAME = "ajd.db";

    private static final Bus otto = new MainThreadBus();

    private static DaoSession daoSession;

    /**
     * The one bus of the app; MibevioApp.getOtto() returns the same object. Posts made off the main
     * thread are delivered on the main thread, so subscribers may touch views.
     */
    public static Bus getOtto() {
        return otto;
    }

    public static Context getContext() {
        return F.AppContext;
    }

    /**
     * Opens the database on the first call and keeps the session for the life of the process.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    /**
     * Ends the session: notifications, the IM login, the account and user stores and caches are
     * cleared, then the login screen opens in a fresh task and the given activity finishes.
     */
    public static void logout(Activity activity) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }

        // IM sessions (Tencent IM, the old chat) and their caches
        TlsBusiness.logout(UserInfo.getInstance().getId());
        UserInfo.getInstance().setId(null);
        MessageEvent.getInstance().clear();
        FriendshipInfo.getInstance().clear();
        GroupInfo.getInstance().clear();
        new SPUtil().put(activity, "ahu", "userSig", "");
        EMChatManager.getInstance().logout();

        // account, credentials and the user's own data
        SpUtil.clearUserSp();
        SpUtil.remove(SpKey.COURSE_TABLE_STRING);
        Account.saveInstance(new Account());
        UserManager.clearSelf();
        DbUser.getInstance(activity).deleteAllUser();
        DbCourse.getInstance(activity).deleteAll();
        CourseManager.setCourseTable(null);
        RelationManager.setRelationList(null);
        if (MibevioApp.mDBOtherHelper != null) {
            MibevioApp.mDBOtherHelper.onLogOut();
        }

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Otto bus that hands posts from other threads to the main thread.
     */
    static class MainThreadBus extends Bus {
        private Handler mainHandler;

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                synchronized (this) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
