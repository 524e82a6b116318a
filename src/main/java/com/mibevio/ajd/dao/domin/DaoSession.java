/*
 * Builds one database session that owns the nine entity DAOs on a single SQLiteDatabase. The
 * constructor clones each shared per-DAO configuration so this session gets its own identity scope
 * of the requested type. It then creates each DAO bound to this session and registers it under its
 * entity class, so the greenDAO base session can route generic entity calls to it. Callers fetch
 * DAOs through the getters, and clear() empties every identity scope so later loads build fresh
 * entity instances.
 */
package com.mibevio.ajd.dao.domin;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 数据库入口链接
 * 数据库使用greendao
 */
public class DaoSession extends AbstractDaoSession {

	/**
	 * Per-session copies of the configurations; each holds the identity scope that clear()
	 * empties.
	 */
	private final DaoConfig personDaoConfig;
	private final DaoConfig blogMedalDaoConfig;
	private final DaoConfig topicDaoConfig;
	private final DaoConfig blogDaoConfig;
	private final DaoConfig blogCommentDaoConfig;
	private final DaoConfig blogMessageDaoConfig;
	private final DaoConfig yiqiDaoConfig;
	private final DaoConfig taskDaoConfig;
	private final DaoConfig taskPicDaoConfig;

	/**
	 * Created once in the constructor and handed to every caller of the matching getter.
	 */
	private final PersonDao personDao;
	private final BlogMedalDao blogMedalDao;
	private final TopicDao topicDao;
	private final BlogDao blogDao;
	private final BlogCommentDao blogCommentDao;
	private final BlogMessageDao blogMessageDao;
	private final YiqiDao yiqiDao;
	private final TaskDao taskDao;
	private final TaskPicDao taskPicDao;

	/**
	 * The map must hold a configuration for each of the nine DAO classes; a missing entry makes
	 * get() return null and the clone() call throw NullPointerException.
	 */
	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
	      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		
		// Cloning before initIdentityScope puts the scope on this session's copy, so two sessions
		// built from the same map do not share cached entities.
		personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
		personDaoConfig.initIdentityScope(type);

		blogMedalDaoConfig = daoConfigMap.get(BlogMedalDao.class).clone();
		blogMedalDaoConfig.initIdentityScope(type);

		topicDaoConfig = daoConfigMap.get(TopicDao.class).clone();
		topicDaoConfig.initIdentityScope(type);

		blogDaoConfig = daoConfigMap.get(BlogDao.class).clone();
		blogDaoConfig.initIdentityScope(type);

		blogCommentDaoConfig = daoConfigMap.get(BlogCommentDao.class).clone();
		blogCommentDaoConfig.initIdentityScope(type);

		blogMessageDaoConfig = daoConfigMap.get(BlogMessageDao.class).clone();
		blogMessageDaoConfig.initIdentityScope(type);

		yiqiDaoConfig = daoConfigMap.get(YiqiDao.class).clone();
		yiqiDaoConfig.initIdentityScope(type);

		taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
		taskDaoConfig.initIdentityScope(type);

		taskPicDaoConfig = daoConfigMap.get(TaskPicDao.class).clone();
		taskPicDaoConfig.initIdentityScope(type);

		personDao = new PersonDao(personDaoConfig, this);
		blogMedalDao = new BlogMedalDao(blogMedalDaoConfig, this);
		topicDao = new TopicDao(topicDaoConfig, this);
		blogDao = new BlogDao(blogDaoConfig, this);
		blogCommentDao = new BlogCommentDao(blogCommentDaoConfig, this);
		blogMessageDao = new BlogMessageDao(blogMessageDaoConfig, this);
		yiqiDao = new YiqiDao(yiqiDaoConfig, this);
		taskDao = new TaskDao(taskDaoConfig, this);
		taskPicDao = new TaskPicDao(taskPicDaoConfig, this);

		// Maps each entity class to its DAO so the base session's generic operations find the
		// right one.
		registerDao(Person.class, personDao);
		registerDao(BlogMedal.class, blogMedalDao);
		registerDao(Topic.class, topicDao);
		registerDao(Blog.class, blogDao);
		registerDao(BlogComment.class, blogCommentDao);
		registerDao(BlogMessage.class, blogMessageDao);
		registerDao(Yiqi.class, yiqiDao);
		registerDao(Task.class, taskDao);
		registerDao(TaskPic.class, taskPicDao);
	}
	
	/**
	 * Only the identity scopes are emptied; database rows and the DAO objects stay, and entity
	 * instances held elsewhere are no longer the ones later queries return.
	 */
	public void clear() {
		personDaoConfig.getIdentityScope().clear();
		blogMedalDaoConfig.getIdentityScope().clear();
		topicDaoConfig.getIdentityScope().clear();
		blogDaoConfig.getIdentityScope().clear();
		blogCommentDaoConfig.getIdentityScope().clear();
		blogMessageDaoConfig.getIdentityScope().clear();
		yiqiDaoConfig.getIdentityScope().clear();
		taskDaoConfig.getIdentityScope().clear();
		taskPicDaoConfig.getIdentityScope().clear();
	}

	public PersonDao getPersonDao() {
		return personDao;
	}

	public BlogMedalDao getBlogMedalDao() {
		return blogMedalDao;
	}

	public TopicDao getTopicDao() {
		return topicDao;
	}

	public BlogDao getBlogDao() {
		return blogDao;
	}

	public BlogCommentDao getBlogCommentDao() {
		return blogCommentDao;
	}

	public BlogMessageDao getBlogMessageDao() {
		return blogMessageDao;
	}

	public YiqiDao getYiqiDao() {
		return yiqiDao;
	}

	public TaskDao getTaskDao() {
		return taskDao;
	}

	public TaskPicDao getTaskPicDao() {
		return taskPicDao;
	}

}
