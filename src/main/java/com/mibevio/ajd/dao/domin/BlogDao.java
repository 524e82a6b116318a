/*
 * Maps Blog objects to the BLOG table through greenDAO's AbstractDao, keeping scalar fields as
 * they are and the author, topic and both image URL lists as converter strings. On write,
 * bindValues turns each non-null object into a string with convertToDatabaseValue. On read, both
 * readEntity methods hand each non-NULL TEXT column to convertToEntityProperty. The four converter
 * fields are built once per DAO and reused for every row. Property ordinals, createTable columns,
 * bind positions (ordinal plus one) and cursor offsets list the thirteen columns in the same
 * order.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mibevio.ajd.model.dbmodel.JsonConverter;
import com.mibevio.ajd.model.dbmodel.JsonListConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "BLOG" (entity Blog).
 * The author, the topic and the picture lists are stored as JSON text.
 */
public class BlogDao extends AbstractDao<Blog, Long> {

	public static final String TABLENAME = "BLOG";

	/**
	 * Properties of entity Blog.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * The declared type is Person, but the AUTHOR column holds the string from
		 * authorConverter. TOPIC, IMAGE_URL_LIST and IMAGE_URL_LIST2 do the same with their
		 * converters.
		 */
		public final static Property Author = new Property(1, Person.class, "author", false, "AUTHOR");
		public final static Property BlogContent = new Property(2, String.class, "blogContent", false, "BLOG_CONTENT");
		public final static Property Topic = new Property(3, Topic.class, "topic", false, "TOPIC");
		public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
		public final static Property ImageUrlList = new Property(5, List.class, "imageUrlList", false, "IMAGE_URL_LIST");
		public final static Property ImageUrlList2 = new Property(6, List.class, "imageUrlList2", false, "IMAGE_URL_LIST2");
		public final static Property Share = new Property(7, String.class, "share", false, "SHARE");
		/**
		 * The four counters and isZaned are Integer fields kept in INTEGER columns. They are
		 * written with bindLong, which widens int to long, and read back with getInt.
		 */
		public final static Property CommentCount = new Property(8, Integer.class, "commentCount", false, "COMMENT_COUNT");
		public final static Property ZanCount = new Property(9, Integer.class, "zanCount", false, "ZAN_COUNT");
		public final static Property TransCount = new Property(10, Integer.class, "transCount", false, "TRANS_COUNT");
		public final static Property BrowseCount = new Property(11, Integer.class, "browseCount", false, "BROWSE_COUNT");
		public final static Property IsZaned = new Property(12, Integer.class, "isZaned", false, "IS_ZANED");
	}

	/**
	 * The converters are final instance fields built once per DAO; readEntity and bindValues share
	 * them for every row.
	 */
	private final JsonConverter<Person> authorConverter = new JsonConverter<Person>(Person.class);
	private final JsonConverter<Topic> topicConverter = new JsonConverter<Topic>(Topic.class);
	/**
	 * Each URL list has its own converter instance, both with element type String.
	 */
	private final JsonListConverter<String> imageUrlListConverter = new JsonListConverter<String>(String.class);
	private final JsonListConverter<String> imageUrlList2Converter = new JsonListConverter<String>(String.class);

	public BlogDao(DaoConfig config) {
		super(config);
	}

	public BlogDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// ifNotExists false, as DaoMaster.OpenHelper.onCreate passes it, gives a plain CREATE
		// TABLE "BLOG", which fails if the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"BLOG\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"AUTHOR\" TEXT," + // 1: author
				"\"BLOG_CONTENT\" TEXT," + // 2: blogContent
				"\"TOPIC\" TEXT," + // 3: topic
				"\"TIME\" INTEGER," + // 4: time
				"\"IMAGE_URL_LIST\" TEXT," + // 5: imageUrlList
				"\"IMAGE_URL_LIST2\" TEXT," + // 6: imageUrlList2
				"\"SHARE\" TEXT," + // 7: share
				"\"COMMENT_COUNT\" INTEGER," + // 8: commentCount
				"\"ZAN_COUNT\" INTEGER," + // 9: zanCount
				"\"TRANS_COUNT\" INTEGER," + // 10: transCount
				"\"BROWSE_COUNT\" INTEGER," + // 11: browseCount
				"\"IS_ZANED\" INTEGER );"); // 12: isZaned
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true the statement is DROP TABLE IF EXISTS "BLOG", which succeeds on a
		// database where the table is missing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Blog entity) {
		// Clearing first is needed because the statement is reused. Without it, a null author or
		// topic would keep the previous blog's text at that position.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Person author = entity.getAuthor();
		if (author != null) {
			// Only a non-null author is converted. A null author leaves position 2 unbound, which
			// SQLite stores as NULL, and readEntity maps that back to null without calling the
			// converter.
			stmt.bindString(2, authorConverter.convertToDatabaseValue(author));
		}
 
		String blogContent = entity.getBlogContent();
		if (blogContent != null) {
			stmt.bindString(3, blogContent);
		}
 
		Topic topic = entity.getTopic();
		if (topic != null) {
			stmt.bindString(4, topicConverter.convertToDatabaseValue(topic));
		}
 
		Long time = entity.getTime();
		if (time != null) {
			stmt.bindLong(5, time);
		}
 
		// Only a null list leaves IMAGE_URL_LIST as NULL; an empty list goes to the converter like
		// any other.
		List<String> imageUrlList = entity.getImageUrlList();
		if (imageUrlList != null) {
			stmt.bindString(6, imageUrlListConverter.convertToDatabaseValue(imageUrlList));
		}
 
		List<String> imageUrlList2 = entity.getImageUrlList2();
		if (imageUrlList2 != null) {
			stmt.bindString(7, imageUrlList2Converter.convertToDatabaseValue(imageUrlList2));
		}
 
		String share = entity.getShare();
		if (share != null) {
			stmt.bindString(8, share);
		}
 
		Integer commentCount = entity.getCommentCount();
		if (commentCount != null) {
			// Position 9 is COMMENT_COUNT, one more than its Properties ordinal 8, because
			// SQLiteStatement bind indices start at 1.
			stmt.bindLong(9, commentCount);
		}
 
		Integer zanCount = entity.getZanCount();
		if (zanCount != null) {
			stmt.bindLong(10, zanCount);
		}
 
		Integer transCount = entity.getTransCount();
		if (transCount != null) {
			stmt.bindLong(11, transCount);
		}
 
		Integer browseCount = entity.getBrowseCount();
		if (browseCount != null) {
			stmt.bindLong(12, browseCount);
		}
 
		Integer isZaned = entity.getIsZaned();
		if (isZaned != null) {
			stmt.bindLong(13, isZaned);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key sits in the first of this entity's columns, so only offset + 0 is read.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Blog readEntity(Cursor cursor, int offset) {
		// Each column is tested with isNull before conversion, so a NULL TOPIC yields a null topic
		// instead of passing null to topicConverter. With offset 0, imageUrlList2 comes from
		// column 6.
		Blog entity = new Blog( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : authorConverter.convertToEntityProperty(cursor.getString(offset + 1)), // author
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // blogContent
			cursor.isNull(offset + 3) ? null : topicConverter.convertToEntityProperty(cursor.getString(offset + 3)), // topic
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
			cursor.isNull(offset + 5) ? null : imageUrlListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // imageUrlList
			cursor.isNull(offset + 6) ? null : imageUrlList2Converter.convertToEntityProperty(cursor.getString(offset + 6)), // imageUrlList2
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // share
			cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // commentCount
			cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // zanCount
			cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // transCount
			cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // browseCount
			cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // isZaned
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Blog entity, int offset) {
		// Uses the same column mapping as the constructor form, but writes into an existing Blog.
		// Fields are set in column order, and every one is overwritten, with null where the column
		// is NULL.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAuthor(cursor.isNull(offset + 1) ? null : authorConverter.convertToEntityProperty(cursor.getString(offset + 1)));
		entity.setBlogContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setTopic(cursor.isNull(offset + 3) ? null : topicConverter.convertToEntityProperty(cursor.getString(offset + 3)));
		entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setImageUrlList(cursor.isNull(offset + 5) ? null : imageUrlListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
		entity.setImageUrlList2(cursor.isNull(offset + 6) ? null : imageUrlList2Converter.convertToEntityProperty(cursor.getString(offset + 6)));
		entity.setShare(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setCommentCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setZanCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
		entity.setTransCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
		entity.setBrowseCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		entity.setIsZaned(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Blog entity, long rowId) {
		// Writes the assigned row id into the blog; returning it gives the caller the same value
		// as a Long key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Blog entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class run updates on Blog rows.
		return true;
	}

}
