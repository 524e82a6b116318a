package com.mibevio.ajd.dao;

import android.content.Context;

import com.mibevio.ajd.F;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.BlogDao;

import java.util.List;

/**
 * Old-generation store of blogs, keyed by blog id.
 */
public class DbBlog {

	private static DbBlog instance;

	private BlogDao blogDao;

	private DbBlog() {
	}

	public static synchronized DbBlog getInstance(Context context) {
		if (instance == null) {
			instance = new DbBlog();
			instance.blogDao = DbOpener.getDaoSession(context).getBlogDao();
		}
		return instance;
	}

	public static DbBlog getInstance() {
		return getInstance(F.AppContext);
	}

	/**
	 * The stored blog with this id, or null.
	 */
	public Blog loadOne(long id) {
		return blogDao.load(id);
	}

	public List<Blog> loadAll() {
		return blogDao.loadAll();
	}

	/**
	 * Inserts the blog or overwrites the stored one with the same id. Null is ignored.
	 */
	public void saveOne(Blog blog) {
		if (blog == null) {
			return;
		}
		blogDao.insertOrReplace(blog);
	}

	public void saveList(final List<Blog> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// One transaction for the whole list; a failing row is skipped.
		blogDao.getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				for (Blog blog : list) {
					try {
						blogDao.insertOrReplace(blog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void deleteAll() {
		blogDao.deleteAll();
	}

	public void delete(long id) {
		blogDao.deleteByKey(id);
	}
}
