/*
 * A single shared instance wraps the greenDAO TaskDao from the app's DaoSession for loading, raw
 * querying, insert-or-replace and deleting Task rows. The first getInstance call binds the session
 * and DAO, and all later calls and methods reuse them. Deleting by id also removes the TaskPic
 * rows linked to that task through the session's TaskPicDao. saveList writes its batch inside one
 * transaction.
 */
package com.mibevio.ajd.model.db;

import android.content.Context;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.F;
import com.mibevio.ajd.model.dbmodel.DaoSession;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.TaskDao;
import com.mibevio.ajd.model.dbmodel.TaskPicDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class DbTask {

    private final static String TAG = DbTask.class.getSimpleName();

    private DaoSession mDaoSession;
    private TaskDao taskDao;

    private static Context appContext;
    private static DbTask instance;

    private DbTask() {
    }

    public static DbTask getInstance(Context context) {
        // Only the first call creates the instance and fetches the DAO. The Context given on later
        // calls has no effect.
        if (instance == null) {
            instance = new DbTask();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = AppManager.getDaoSession(context);
            instance.taskDao = instance.mDaoSession.getTaskDao();
        }
        return instance;
    }

    public static DbTask getInstance() {
        // Delegates to the Context overload using F.AppContext.
        return getInstance(F.AppContext);
    }

    //--------------CRUD's R operation -----------------

    public Task loadOne(long id) {
        // Returns null if no Task has this key.
        return taskDao.load(id);
    }

    public List<Task> loadAll() {
        return taskDao.loadAll();
    }

    public List<Task> query(String sql, String... selectionArg) {
        // The sql argument is the part after greenDAO's own SELECT of Task columns, typically a
        // WHERE clause whose ? marks are bound to selectionArg.
        return taskDao.queryRaw(sql, selectionArg);
    }


    //--------------CRUD's U operation -----------------

    public long saveOne(Task one) {
        // Returns the row id. An existing row with the same key is overwritten completely.
        return taskDao.insertOrReplace(one);
    }

    public void saveList(final List<Task> list) {
        // Null or empty input leaves the database untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Running the loop in one session transaction commits the batch at once instead of row by
        // row.
        taskDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // A failing task is printed and skipped. Because the exception is caught here,
                    // the remaining tasks still save and the transaction commits.
                    try {
                        taskDao.insertOrReplace(list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //--------------CRUD's D operation -----------------

    public void deleteAll() {
        // Clears the Task table only; TaskPic rows are left as they are.
        taskDao.deleteAll();
    }

    public void delete(long id) {
        // The task row is removed first. Then all TaskPic rows with this TaskId are removed by one
        // SQL DELETE, which leaves any TaskPic objects already loaded in the session's identity
        // scope.
        taskDao.deleteByKey(id);
        // The pictures go too, or a later task given the same id would take them over.
        mDaoSession.getTaskPicDao().queryBuilder().where(TaskPicDao.Properties.TaskId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(Task obj) {
        // Removes only the task row, matched by the object's key. Unlike delete(long), it runs no
        // TaskPic delete.
        taskDao.delete(obj);
    }

    //--------------CRUD's R operation -----------------

    public QueryBuilder<Task> getQueryBuilder() {
        return taskDao.queryBuilder();
    }

}
