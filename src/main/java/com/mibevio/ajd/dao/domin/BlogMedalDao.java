/*
 * Maps BlogMedal objects to the four-column BLOG_MEDAL table through greenDAO's AbstractDao.
 * bindValues writes an entity into a reused insert or update statement. readKey and the two
 * readEntity methods turn a cursor row back into a key or an entity, and updateKeyAfterInsert
 * copies the new row id into the object. Properties, createTable, bindValues and readEntity share
 * one column order.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BLOG_MEDAL" (entity BlogMedal).
 */
public class BlogMedalDao extends AbstractDao<BlogMedal, Long> {

	public static final String TABLENAME = "BLOG_MEDAL";

	/**
	 * Properties of entity BlogMedal.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * BLOG_ID is a plain INTEGER column, and createTable declares no foreign key to BLOG, so
		 * SQLite accepts a blogId with no matching blog.
		 */
		public final static Property BlogId = new Property(1, Long.class, "blogId", false, "BLOG_ID");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
	}

	public BlogMedalDao(DaoConfig config) {
		super(config);
	}

	public BlogMedalDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"BLOG_MEDAL\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"BLOG_ID\" INTEGER," + // 1: blogId
				"\"NAME\" TEXT," + // 2: name
				"\"IMAGE_URL\" TEXT );"); // 3: imageUrl
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG_MEDAL\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, BlogMedal entity) {
		// Resets bindings left from the previous medal, so a null name or imageUrl is written as
		// SQL NULL.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long blogId = entity.getBlogId();
		if (blogId != null) {
			stmt.bindLong(2, blogId);
		}
 
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}
 
		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			// imageUrl goes to position 4, the last bind index, matching IMAGE_URL at column
			// position 3.
			stmt.bindString(4, imageUrl);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public BlogMedal readEntity(Cursor cursor, int offset) {
		// A NULL column gives a null field. With offset 0, the medal's name comes from column 2
		// and imageUrl from column 3.
		BlogMedal entity = new BlogMedal( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // blogId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // imageUrl
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, BlogMedal entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setBlogId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(BlogMedal entity, long rowId) {
		// Receives the row id of a fresh insert; the id field is overwritten even if the entity
		// already held one.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(BlogMedal entity) {
		// A null medal gives a null key.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
