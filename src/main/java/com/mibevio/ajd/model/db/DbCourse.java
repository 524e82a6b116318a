/*
 * A single shared instance wraps the greenDAO CourseDao from the app's DaoSession and offers load,
 * raw query, insert-or-replace and delete calls on Course rows. The first getInstance call fixes
 * the session and DAO, and later calls return that same object. Every other method forwards to
 * courseDao, so getInstance must run before any of them. saveList puts its writes in one session
 * transaction.
 */
package com.mibevio.ajd.model.db;

import android.content.Context;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.F;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.CourseDao;
import com.mibevio.ajd.model.dbmodel.DaoSession;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class DbCourse {

    private final static String TAG = DbCourse.class.getSimpleName();

    private DaoSession mDaoSession;
    private CourseDao courseDao;

    private static Context appContext;
    private static DbCourse instance;

    private DbCourse() {
    }

    public static DbCourse getInstance(Context context) {
        // Only the first call builds the instance. The Context passed on later calls is ignored,
        // so the DAO stays bound to the session fetched the first time.
        if (instance == null) {
            instance = new DbCourse();
            if (appContext == null) {
                // The application context is kept so that the static field does not pin the
                // Activity or Service that happened to call first.
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = AppManager.getDaoSession(context);
            instance.courseDao = instance.mDaoSession.getCourseDao();
        }
        return instance;
    }

    public static DbCourse getInstance() {
        // Delegates to the Context overload, passing F.AppContext.
        return getInstance(F.AppContext);
    }

    //--------------CRUD's R operation -----------------

    public Course loadOne(long id) {
        // greenDAO's load returns null when no row has this primary key.
        return courseDao.load(id);
    }

    public Course loadOneByGroupkey(long id) {

        Course cr;
        // No orderBy is set, so if several rows share the groupkey, the one that comes first in
        // the result is taken.
        List<Course> ll = courseDao.queryBuilder().where(
                CourseDao.Properties.Groupkey.eq(id)).list();
        // The result is never null. For example, if no row has groupkey 7, a new unsaved Course is
        // returned whose groupkey is 7. It is written only if the caller passes it to saveOne.
        if (ll == null || ll.size() == 0) {
            cr = new Course();
            cr.setGroupkey(id);
        } else {
            cr = ll.get(0);
        }
        return cr;
    }

    public List<Course> loadAll() {
        return courseDao.loadAll();
    }

    public List<Course> query(String sql, String... selectionArg) {
        // greenDAO's queryRaw takes the text after the Course SELECT, e.g. a WHERE clause with ?
        // placeholders, and fills the placeholders from selectionArg in order.
        return courseDao.queryRaw(sql, selectionArg);
    }


    //--------------CRUD's U operation -----------------

    public long saveOne(Course one) {
        // Returns the row id. A row with the same key is replaced as a whole, not merged.
        return courseDao.insertOrReplace(one);
    }

    public void saveList(final List<Course> list) {
        // A null or empty list returns at once, without opening a transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        // runInTx commits all inserts together. One transaction for the batch is much faster than
        // one per row on SQLite.
        courseDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // An entry that throws is printed and skipped. The exception never leaves the
                    // Runnable, so the loop goes on and the other rows still commit.
                    try {
                        courseDao.insertOrReplace(list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //--------------CRUD's D operation -----------------

    public void deleteAll() {
        courseDao.deleteAll();
    }

    public void delete(long id) {
        // Deleting a key that has no row changes nothing.
        courseDao.deleteByKey(id);
    }

    public void delete(Course obj) {
        courseDao.delete(obj);
    }

    //--------------CRUD's R operation -----------------

    public QueryBuilder<Course> getQueryBuilder() {
        // Each call returns a fresh builder, so callers can add their own conditions without
        // affecting one another.
        return courseDao.queryBuilder();
    }

}
