/*
 * Maps BlogMessage objects to the BLOG_MESSAGE table through greenDAO's AbstractDao. Writing goes
 * from the entity getters through bindValues into SQLiteStatement positions 1 to 6. Reading goes
 * from cursor columns offset to offset + 5 into the constructor or the setters. After an insert,
 * updateKeyAfterInsert puts the row id into the entity so later updates and deletes can find the
 * row through getKey.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BLOG_MESSAGE" (entity BlogMessage).
 */
public class BlogMessageDao extends AbstractDao<BlogMessage, Long> {

	public static final String TABLENAME = "BLOG_MESSAGE";

	/**
	 * Properties of entity BlogMessage.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * TYPE holds an Integer: bindValues widens it with bindLong, and both readEntity methods
		 * read it back with getInt.
		 */
		public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
		public final static Property BlogId = new Property(2, Long.class, "blogId", false, "BLOG_ID");
		public final static Property PersonId = new Property(3, Long.class, "personId", false, "PERSON_ID");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
	}

	public BlogMessageDao(DaoConfig config) {
		super(config);
	}

	public BlogMessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// For example, ifNotExists true produces CREATE TABLE IF NOT EXISTS "BLOG_MESSAGE" (...),
		// which does nothing when the table exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"BLOG_MESSAGE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"TYPE\" INTEGER," + // 1: type
				"\"BLOG_ID\" INTEGER," + // 2: blogId
				"\"PERSON_ID\" INTEGER," + // 3: personId
				"\"CONTENT\" TEXT," + // 4: content
				"\"TIME\" INTEGER );"); // 5: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists false gives DROP TABLE "BLOG_MESSAGE", which throws when the table is absent.
		// DevOpenHelper passes true through DaoMaster.dropAllTables.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG_MESSAGE\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, BlogMessage entity) {
		// Without this reset, a message whose content is null would keep the content bound for the
		// previous message on the reused statement.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// type binds at position 2 because its Properties ordinal is 1 and bind positions are the
		// ordinal plus one.
		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(2, type);
		}
 
		Long blogId = entity.getBlogId();
		if (blogId != null) {
			stmt.bindLong(3, blogId);
		}
 
		Long personId = entity.getPersonId();
		if (personId != null) {
			stmt.bindLong(4, personId);
		}
 
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(5, content);
		}
 
		Long time = entity.getTime();
		if (time != null) {
			stmt.bindLong(6, time);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Checks isNull first, so a NULL _id gives null rather than a number.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public BlogMessage readEntity(Cursor cursor, int offset) {
		// With offset 4, type is read from column 5, blogId from 6, personId from 7, content from
		// 8 and time from 9.
		BlogMessage entity = new BlogMessage( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // blogId
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // personId
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // time
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, BlogMessage entity, int offset) {
		// Overwrites every field of the passed message, setting null where the column is NULL, so
		// no value from its earlier state survives.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setBlogId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(BlogMessage entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(BlogMessage entity) {
		// Accepts null: a null message yields a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true tells the base class that BlogMessage rows may be updated in place.
		return true;
	}

}
