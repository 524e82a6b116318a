/*
 * Maps Topic objects to rows of the SQLite table TOPIC through greenDAO, keyed by a Long id. The
 * seven columns keep one order in Properties, createTable, bindValues and both readEntity methods:
 * id, topic, intro, lastBlogContent, lastBlogPic, count, recRank. When writing, the base class
 * calls bindValues to copy an entity into a statement. When loading, it calls readEntity and
 * readKey to build entities from cursor rows, and after an insert it calls updateKeyAfterInsert to
 * store the new row id in the entity.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TOPIC" (entity Topic).
 */
public class TopicDao extends AbstractDao<Topic, Long> {

	/**
	 * The same name is written out in the createTable and dropTable SQL, so a rename must touch
	 * all three.
	 */
	public static final String TABLENAME = "TOPIC";

	/**
	 * Properties of entity Topic.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column position, which is also the cursor offset readEntity
		 * uses; only Id is the primary key and it lives in the _id column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Topic = new Property(1, String.class, "topic", false, "TOPIC");
		public final static Property Intro = new Property(2, String.class, "intro", false, "INTRO");
		public final static Property LastBlogContent = new Property(3, String.class, "lastBlogContent", false, "LAST_BLOG_CONTENT");
		public final static Property LastBlogPic = new Property(4, String.class, "lastBlogPic", false, "LAST_BLOG_PIC");
		public final static Property Count = new Property(5, Integer.class, "count", false, "COUNT");
		public final static Property RecRank = new Property(6, Integer.class, "recRank", false, "REC_RANK");
	}

	/**
	 * The session is passed only to the base class; unlike TaskDao, this DAO keeps no session of
	 * its own.
	 */
	public TopicDao(DaoConfig config) {
		super(config);
	}

	public TopicDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The trailing space keeps the keyword apart from the table name: true gives CREATE TABLE
		// IF NOT EXISTS "TOPIC" (...), false gives CREATE TABLE "TOPIC" (...).
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"TOPIC\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"TOPIC\" TEXT," + // 1: topic
				"\"INTRO\" TEXT," + // 2: intro
				"\"LAST_BLOG_CONTENT\" TEXT," + // 3: lastBlogContent
				"\"LAST_BLOG_PIC\" TEXT," + // 4: lastBlogPic
				"\"COUNT\" INTEGER," + // 5: count
				"\"REC_RANK\" INTEGER );"); // 6: recRank
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Topic entity) {
		// Clearing first leaves every parameter NULL, so a field skipped below is stored as NULL
		// instead of a value left from an earlier row.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// Values are read through the entity's getters, which return tokay(...) of the field, so
		// the stored value is whatever those getters return, not necessarily the raw field.
		String topic = entity.getTopic();
		if (topic != null) {
			stmt.bindString(2, topic);
		}
 
		String intro = entity.getIntro();
		if (intro != null) {
			stmt.bindString(3, intro);
		}
 
		String lastBlogContent = entity.getLastBlogContent();
		if (lastBlogContent != null) {
			stmt.bindString(4, lastBlogContent);
		}
 
		String lastBlogPic = entity.getLastBlogPic();
		if (lastBlogPic != null) {
			stmt.bindString(5, lastBlogPic);
		}
 
		Integer count = entity.getCount();
		if (count != null) {
			// Integers are widened to long for binding; readEntity reads them back with getInt,
			// and bind position 6 is column ordinal 5 plus one.
			stmt.bindLong(6, count);
		}
 
		Integer recRank = entity.getRecRank();
		if (recRank != null) {
			stmt.bindLong(7, recRank);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this table's columns start in the cursor row, so the key is always the
		// first of them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Topic readEntity(Cursor cursor, int offset) {
		// Each column is checked with isNull first, so a NULL column becomes a null constructor
		// argument rather than 0 or an empty string.
		Topic entity = new Topic( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topic
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // intro
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastBlogContent
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastBlogPic
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // count
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // recRank
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Topic entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTopic(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setIntro(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setLastBlogContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLastBlogPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		// Fills an existing entity in place, the same way the constructor version fills a new one,
		// for example when reloading a row.
		entity.setRecRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Topic entity, long rowId) {
		// Stores the id SQLite assigned to the new row, so an entity inserted without an id can be
		// updated or deleted afterwards.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Topic entity) {
		// A null entity returns a null key instead of throwing.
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
