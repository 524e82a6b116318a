/*
 * Gives one session its own copy of each of the four DAO configs, with an identity scope of the
 * requested type. It builds the DAOs on those copies and registers them by entity class, so the
 * session's generic entity operations reach the right DAO. Entities attached by a DAO get this
 * session, which Task uses to reach the TaskPicDao for its pictures.
 */
package com.mibevio.ajd.model.dbmodel;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig taskPicDaoConfig;

    private final UserDao userDao;
    private final CourseDao courseDao;
    private final TaskDao taskDao;
    private final TaskPicDao taskPicDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so each session's identity scope is its own; the map comes from DaoMaster's
        // constructor, which registers every class looked up here.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        taskPicDaoConfig = daoConfigMap.get(TaskPicDao.class).clone();
        taskPicDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        taskPicDao = new TaskPicDao(taskPicDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(Course.class, courseDao);
        registerDao(Task.class, taskDao);
        registerDao(TaskPic.class, taskPicDao);
    }
    
    /**
     * Empties the cached entities of all four scopes, so later loads read rows from the database
     * again; objects already handed out keep their field values.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        courseDaoConfig.getIdentityScope().clear();
        taskDaoConfig.getIdentityScope().clear();
        taskPicDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskPicDao getTaskPicDao() {
        return taskPicDao;
    }

}
