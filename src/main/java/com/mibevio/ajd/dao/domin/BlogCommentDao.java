/*
 * Maps BlogComment objects to rows of the BLOG_COMMENT table through greenDAO's AbstractDao. Four
 * places describe the same six columns in the same order: the Properties ordinals, the column list
 * in createTable, the bind positions in bindValues and the cursor offsets in both readEntity
 * methods. A column change must therefore touch all four. Writes take each value through the
 * entity getters. Reads build or refill an entity column by column, turning SQL NULL into Java
 * null.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BLOG_COMMENT" (entity BlogComment).
 */
public class BlogCommentDao extends AbstractDao<BlogComment, Long> {

	public static final String TABLENAME = "BLOG_COMMENT";

	/**
	 * Properties of entity BlogComment.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property BlogId = new Property(1, Long.class, "blogId", false, "BLOG_ID");
		public final static Property SubPersonId = new Property(2, Long.class, "subPersonId", false, "SUB_PERSON_ID");
		public final static Property ObjPersonId = new Property(3, Long.class, "objPersonId", false, "OBJ_PERSON_ID");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
	}

	public BlogCommentDao(DaoConfig config) {
		super(config);
	}

	public BlogCommentDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BLOG_COMMENT"
		// (...), so an existing table is left alone. With false, an existing table makes execSQL
		// throw.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"BLOG_COMMENT\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"BLOG_ID\" INTEGER," + // 1: blogId
				"\"SUB_PERSON_ID\" INTEGER," + // 2: subPersonId
				"\"OBJ_PERSON_ID\" INTEGER," + // 3: objPersonId
				"\"CONTENT\" TEXT," + // 4: content
				"\"TIME\" INTEGER );"); // 5: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG_COMMENT\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, BlogComment entity) {
		// The statement is reused across entities. Clearing first makes every field that is null
		// now bind as SQL NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		// A null id stays unbound, so SQLite assigns the INTEGER PRIMARY KEY itself, and
		// updateKeyAfterInsert then writes that row id back.
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long blogId = entity.getBlogId();
		if (blogId != null) {
			stmt.bindLong(2, blogId);
		}
 
		Long subPersonId = entity.getSubPersonId();
		if (subPersonId != null) {
			stmt.bindLong(3, subPersonId);
		}
 
		Long objPersonId = entity.getObjPersonId();
		if (objPersonId != null) {
			stmt.bindLong(4, objPersonId);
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
		// Reads only the key column at offset; with offset 0 that is _id, the first column of this
		// table.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public BlogComment readEntity(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's columns begin. With offset 2, id comes
		// from column 2 and time from column 7.
		BlogComment entity = new BlogComment( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // blogId
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // subPersonId
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // objPersonId
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // time
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, BlogComment entity, int offset) {
		// Refills an existing object rather than allocating one; each setter receives null when
		// its column is SQL NULL.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setBlogId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setSubPersonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setObjPersonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(BlogComment entity, long rowId) {
		// Stores the row id SQLite assigned into the entity, so after an insert getId returns the
		// new key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(BlogComment entity) {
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
