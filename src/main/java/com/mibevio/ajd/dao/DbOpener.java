package com.mibevio.ajd.dao;

import android.content.Context;

import com.mibevio.ajd.dao.domin.DaoMaster;
import com.mibevio.ajd.dao.domin.DaoSession;

/**
 * Opens the old-generation database (file "ajd-old-db") once per process and hands out its
 * session to the Db* classes of this package. A database closed meanwhile is opened again.
 */
public class DbOpener {

	public static final String DB_NAME = "ajd-old-db";

	private static DaoSession daoSession;

	public static synchronized DaoSession getDaoSession(Context context) {
		if (daoSession == null || !daoSession.getDatabase().isOpen()) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
