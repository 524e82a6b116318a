/*
 * Maps Yiqi entities to and from the YIQI SQLite table through greenDAO's AbstractDao, keyed by
 * the Long _id column. createTable and dropTable manage the schema, bindValues writes an entity
 * into an insert or update statement, and readKey and the two readEntity methods read a cursor row
 * back. One column order is shared by four places: the Properties ordinals, the CREATE TABLE list,
 * the 1-based bind indexes and the cursor offsets. A column that is added or moved must change in
 * all four. The four converter fields hold the JSON text encoding of the person and list columns
 * and serve both the write and the read path.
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
 * DAO for table "YIQI" (entity Yiqi).
 * The creator, the members and the picture lists are stored as JSON text.
 */
public class YiqiDao extends AbstractDao<Yiqi, Long> {

	public static final String TABLENAME = "YIQI";

	/**
	 * Properties of entity Yiqi.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each ordinal (0 to 13) is the column's position after the row offset and one less than
		 * its bind index; the true flag marks Id, mapped to _id, as the primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Theme = new Property(1, String.class, "theme", false, "THEME");
		public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
		/**
		 * Person and the three List properties live in TEXT columns; the converters below turn
		 * them to and from JSON text.
		 */
		public final static Property Person = new Property(3, Person.class, "person", false, "PERSON");
		public final static Property MemberList = new Property(4, List.class, "memberList", false, "MEMBER_LIST");
		public final static Property MemberCount = new Property(5, Integer.class, "memberCount", false, "MEMBER_COUNT");
		public final static Property MaxMember = new Property(6, Integer.class, "maxMember", false, "MAX_MEMBER");
		public final static Property IsRequireTel = new Property(7, Integer.class, "isRequireTel", false, "IS_REQUIRE_TEL");
		public final static Property SignTime = new Property(8, Long.class, "signTime", false, "SIGN_TIME");
		public final static Property YiqiTime = new Property(9, Long.class, "yiqiTime", false, "YIQI_TIME");
		public final static Property YiqiPlace = new Property(10, String.class, "yiqiPlace", false, "YIQI_PLACE");
		public final static Property Spend = new Property(11, Double.class, "spend", false, "SPEND");
		public final static Property ImageUrlList = new Property(12, List.class, "imageUrlList", false, "IMAGE_URL_LIST");
		public final static Property ImageUrlListHD = new Property(13, List.class, "imageUrlListHD", false, "IMAGE_URL_LIST_HD");
	}

	/**
	 * Each converter is created once per DAO and reused for every row; the two String list
	 * converters are separate instances with the same setup.
	 */
	private final JsonConverter<Person> personConverter = new JsonConverter<Person>(Person.class);
	private final JsonListConverter<Person> memberListConverter = new JsonListConverter<Person>(Person.class);
	private final JsonListConverter<String> imageUrlListConverter = new JsonListConverter<String>(String.class);
	private final JsonListConverter<String> imageUrlListHDConverter = new JsonListConverter<String>(String.class);

	public YiqiDao(DaoConfig config) {
		super(config);
	}

	public YiqiDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists an existing table and its rows are kept, so the call can be repeated;
		// without it, creating a table that already exists fails.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id INTEGER PRIMARY KEY makes the column SQLite's row id, so a row inserted without an
		// id gets one assigned, and updateKeyAfterInsert copies it back.
		db.execSQL("CREATE TABLE " + constraint + "\"YIQI\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"THEME\" TEXT," + // 1: theme
				"\"CONTENT\" TEXT," + // 2: content
				"\"PERSON\" TEXT," + // 3: person
				"\"MEMBER_LIST\" TEXT," + // 4: memberList
				"\"MEMBER_COUNT\" INTEGER," + // 5: memberCount
				"\"MAX_MEMBER\" INTEGER," + // 6: maxMember
				"\"IS_REQUIRE_TEL\" INTEGER," + // 7: isRequireTel
				"\"SIGN_TIME\" INTEGER," + // 8: signTime
				"\"YIQI_TIME\" INTEGER," + // 9: yiqiTime
				"\"YIQI_PLACE\" TEXT," + // 10: yiqiPlace
				"\"SPEND\" REAL," + // 11: spend
				"\"IMAGE_URL_LIST\" TEXT," + // 12: imageUrlList
				"\"IMAGE_URL_LIST_HD\" TEXT );"); // 13: imageUrlListHD
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Dropping erases every stored row; ifExists avoids an error when the table is absent.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YIQI\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Yiqi entity) {
		// Null fields are skipped below, so the previous entity's bindings must be cleared first;
		// otherwise a null field would keep the last row's value instead of becoming NULL.
		stmt.clearBindings();
 
		// Bind indexes are 1-based, one above the Property ordinal: id binds at 1, memberCount
		// (ordinal 5) at 6, imageUrlListHD (ordinal 13) at 14.
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id unbound, so SQLite picks the row id on insert.
			stmt.bindLong(1, id);
		}
 
		String theme = entity.getTheme();
		if (theme != null) {
			stmt.bindString(2, theme);
		}
 
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(3, content);
		}
 
		Person person = entity.getPerson();
		if (person != null) {
			// The person is stored as its JSON text; readEntity decodes it with the same
			// personConverter.
			stmt.bindString(4, personConverter.convertToDatabaseValue(person));
		}
 
		List<Person> memberList = entity.getMemberList();
		if (memberList != null) {
			stmt.bindString(5, memberListConverter.convertToDatabaseValue(memberList));
		}
 
		Integer memberCount = entity.getMemberCount();
		if (memberCount != null) {
			// The Integer is widened to long for bindLong; the read path takes it back with
			// getInt.
			stmt.bindLong(6, memberCount);
		}
 
		Integer maxMember = entity.getMaxMember();
		if (maxMember != null) {
			stmt.bindLong(7, maxMember);
		}
 
		Integer isRequireTel = entity.getIsRequireTel();
		if (isRequireTel != null) {
			stmt.bindLong(8, isRequireTel);
		}
 
		Long signTime = entity.getSignTime();
		if (signTime != null) {
			stmt.bindLong(9, signTime);
		}
 
		Long yiqiTime = entity.getYiqiTime();
		if (yiqiTime != null) {
			stmt.bindLong(10, yiqiTime);
		}
 
		String yiqiPlace = entity.getYiqiPlace();
		if (yiqiPlace != null) {
			stmt.bindString(11, yiqiPlace);
		}
 
		Double spend = entity.getSpend();
		if (spend != null) {
			stmt.bindDouble(12, spend);
		}
 
		List<String> imageUrlList = entity.getImageUrlList();
		if (imageUrlList != null) {
			stmt.bindString(13, imageUrlListConverter.convertToDatabaseValue(imageUrlList));
		}
 
		List<String> imageUrlListHD = entity.getImageUrlListHD();
		if (imageUrlListHD != null) {
			stmt.bindString(14, imageUrlListHDConverter.convertToDatabaseValue(imageUrlListHD));
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Only the _id column at the row's offset is read, checked with isNull first so a NULL key
		// yields null rather than a number.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Yiqi readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the row, so with offset 3 theme comes
		// from column 4 and imageUrlListHD from column 16. Every column is tested with isNull
		// first, so a NULL becomes a null field and is never handed to a getter or converter.
		Yiqi entity = new Yiqi( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // theme
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
			cursor.isNull(offset + 3) ? null : personConverter.convertToEntityProperty(cursor.getString(offset + 3)), // person
			cursor.isNull(offset + 4) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 4)), // memberList
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // memberCount
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // maxMember
			cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isRequireTel
			cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // signTime
			cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // yiqiTime
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // yiqiPlace
			cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // spend
			cursor.isNull(offset + 12) ? null : imageUrlListConverter.convertToEntityProperty(cursor.getString(offset + 12)), // imageUrlList
			cursor.isNull(offset + 13) ? null : imageUrlListHDConverter.convertToEntityProperty(cursor.getString(offset + 13)) // imageUrlListHD
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Yiqi entity, int offset) {
		// Refreshes an existing object in place with the same column mapping as the
		// constructor-based readEntity above; the two must stay in step.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTheme(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPerson(cursor.isNull(offset + 3) ? null : personConverter.convertToEntityProperty(cursor.getString(offset + 3)));
		entity.setMemberList(cursor.isNull(offset + 4) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
		entity.setMemberCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setMaxMember(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setIsRequireTel(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setSignTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
		entity.setYiqiTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
		entity.setYiqiPlace(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setSpend(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
		entity.setImageUrlList(cursor.isNull(offset + 12) ? null : imageUrlListConverter.convertToEntityProperty(cursor.getString(offset + 12)));
		entity.setImageUrlListHD(cursor.isNull(offset + 13) ? null : imageUrlListHDConverter.convertToEntityProperty(cursor.getString(offset + 13)));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Yiqi entity, long rowId) {
		// The new row id is written into the entity, so one inserted with a null id now carries
		// the id SQLite assigned.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Yiqi entity) {
		// A null entity gives a null key instead of throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Yiqi has a setter for every column, which the in-place readEntity uses, so the DAO
		// reports its entities as updatable.
		return true;
	}

}
