package com.mibevio.ajd.model.db;

import android.content.Context;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.F;
import com.mibevio.ajd.model.dbmodel.DaoSession;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.dbmodel.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class DbUser {

    private final static String TAG = DbUser.class.getSimpleName();

    private DaoSession mDaoSession;
    private UserDao userDao;

    private static Context appContext;
    private static DbUser instance;

    private DbUser() {
    }

    /**
     * Lazily creates the shared instance. Only the first call's context is used; later calls
     * return the same instance whatever context they pass.
     */
    public static DbUser getInstance(Context context) {
        if (instance == null) {
            instance = new DbUser();
            if (appContext == null) {
                // The application context, so the static field keeps no Activity alive.
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = AppManager.getDaoSession(context);
            instance.userDao = instance.mDaoSession.getUserDao();
        }
        return instance;
    }

    public static DbUser getInstance() {
        // The first use of the no-argument form needs F.AppContext to be set.
        return getInstance(F.AppContext);
    }

    //--------------CRUD's R operation -----------------

    /**
     * The stored user with this id, or null.
     */
    public User loadUser(long userId) {
        return userDao.load(userId);
    }

    public List<User> query(String sql, String... selectionArg) {
        return userDao.queryRaw(sql, selectionArg);
    }

    //--------------CRUD's U operation -----------------

    /**
     * Inserts the user, or overwrites the stored row with the same id, and returns the row id.
     * A null user is ignored and gives -1.
     */
    public long saveUser(User user) {
        if (user == null) {
            return -1;
        }
        return userDao.insertOrReplace(user);
    }

    public void saveUserLists(final List<User> list) {
        // Null or empty input writes nothing and opens no transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        // One transaction for the whole list.
        userDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // A failing row is logged and skipped; the others are still written.
                    try {
                        userDao.insertOrReplace(list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //--------------CRUD's D operation -----------------

    public void deleteAllUser() {
        userDao.deleteAll();
    }

    //--------------CRUD's R operation -----------------

    public QueryBuilder<User> getQueryBuilder() {
        // A new builder on each call, so conditions never carry over between callers.
        return userDao.queryBuilder();
    }

}
