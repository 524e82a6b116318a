/*
 * A single shared instance wraps the greenDAO TaskPicDao from the app's DaoSession for loading,
 * raw querying, insert-or-replace and deleting TaskPic rows. The first getInstance call binds the
 * session and DAO, and every later call reuses them. saveList groups its inserts into one
 * transaction.
 */
package com.mibevio.ajd.model.db;

import android.content.Context;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.F;
import com.mibevio.ajd.model.dbmodel.DaoSession;
import com.mibevio.ajd.model.dbmodel.TaskPic;
import com.mibevio.ajd.model.dbmodel.TaskPicDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class DbTaskPic {

    private final static String TAG = DbTaskPic.class.getSimpleName();

    private DaoSession mDaoSession;
    private TaskPicDao taskPicDao;

    private static Context appContext;
    private static DbTaskPic instance;

    private DbTaskPic() {
    }

    public static DbTaskPic getInstance(Context context) {
        // Only the first call builds the instance. Later contexts are ignored.
        if (instance == null) {
            instance = new DbTaskPic();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = AppManager.getDaoSession(context);
            instance.taskPicDao = instance.mDaoSession.getTaskPicDao();
        }
        return instance;
    }

    public static DbTaskPic getInstance() {
        // Delegates to the Context overload with F.AppContext.
        return getInstance(F.AppContext);
    }

    //--------------CRUD's R operation -----------------

    public TaskPic loadOne(long id) {
        // Returns null when no picture row has this key.
        return taskPicDao.load(id);
    }

    public List<TaskPic> loadAll() {
        return taskPicDao.loadAll();
    }

    public List<TaskPic> query(String sql, String... selectionArg) {
        // The sql is appended after greenDAO's SELECT of TaskPic columns, usually a WHERE clause,
        // with ? marks bound to selectionArg.
        return taskPicDao.queryRaw(sql, selectionArg);
    }


    //--------------CRUD's U operation -----------------

    public long saveOne(TaskPic one) {
        // Returns the row id. A row with the same key is fully replaced.
        return taskPicDao.insertOrReplace(one);
    }

    public void saveList(final List<TaskPic> list) {
        // Null or empty input returns without touching the database.
        if (list == null || list.isEmpty()) {
            return;
        }
        // One transaction commits the whole batch together.
        taskPicDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // An entry that throws is printed and skipped. The rest still commit, since
                    // the exception is caught inside the loop.
                    try {
                        taskPicDao.insertOrReplace(list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //--------------CRUD's D operation -----------------

    public void deleteAll() {
        taskPicDao.deleteAll();
    }

    public void delete(long id) {
        // The id here is the picture row's own key, not a task id. DbTask.delete(long) removes
        // pictures by task.
        taskPicDao.deleteByKey(id);
    }

    public void delete(TaskPic obj) {
        taskPicDao.delete(obj);
    }

    //--------------CRUD's R operation -----------------

    public QueryBuilder<TaskPic> getQueryBuilder() {
        return taskPicDao.queryBuilder();
    }

}
