/*
 * Maps Person objects to the 25-column PERSON table through greenDAO's AbstractDao. Each field has
 * one position used in three places: its Properties ordinal, its bind index in bindValues (ordinal
 * plus one) and its cursor offset in both readEntity methods. Adding or moving a field means
 * changing all three in step and giving createTable the matching column. Strings go to TEXT
 * columns, and Long and Integer fields go to INTEGER columns. Null fields are never bound and so
 * end up as SQL NULL, and SQL NULL is read back as null.
 */
package com.mibevio.ajd.dao.domin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PERSON" (entity Person).
 */
public class PersonDao extends AbstractDao<Person, Long> {

	public static final String TABLENAME = "PERSON";

	/**
	 * Properties of entity Person.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Only Id is flagged as the primary key and maps to _id; the other 24 properties carry
		 * their upper-case column names.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property FunId = new Property(1, String.class, "funId", false, "FUN_ID");
		public final static Property Sex = new Property(2, String.class, "sex", false, "SEX");
		public final static Property HeadUrl = new Property(3, String.class, "headUrl", false, "HEAD_URL");
		public final static Property LoveState = new Property(4, String.class, "loveState", false, "LOVE_STATE");
		/**
		 * NameVisiable, FriendState, Follow, Status, PhoneVertify, EnrDate and HomepageZanCount
		 * are Integer properties. They are bound with bindLong and read back with getInt.
		 */
		public final static Property NameVisiable = new Property(5, Integer.class, "nameVisiable", false, "NAME_VISIABLE");
		public final static Property FriendState = new Property(6, Integer.class, "friendState", false, "FRIEND_STATE");
		public final static Property Follow = new Property(7, Integer.class, "follow", false, "FOLLOW");
		public final static Property NickName = new Property(8, String.class, "nickName", false, "NICK_NAME");
		public final static Property TrueName = new Property(9, String.class, "trueName", false, "TRUE_NAME");
		public final static Property RemarkName = new Property(10, String.class, "remarkName", false, "REMARK_NAME");
		public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
		public final static Property PhoneNumber = new Property(12, String.class, "phoneNumber", false, "PHONE_NUMBER");
		public final static Property PhoneVertify = new Property(13, Integer.class, "phoneVertify", false, "PHONE_VERTIFY");
		/**
		 * DepId and MajId are Long, not Integer, and are read with getLong, so their full 64-bit
		 * range survives a round trip.
		 */
		public final static Property DepId = new Property(14, Long.class, "depId", false, "DEP_ID");
		public final static Property MajId = new Property(15, Long.class, "majId", false, "MAJ_ID");
		public final static Property DepName = new Property(16, String.class, "depName", false, "DEP_NAME");
		public final static Property MajName = new Property(17, String.class, "majName", false, "MAJ_NAME");
		public final static Property EnrDate = new Property(18, Integer.class, "enrDate", false, "ENR_DATE");
		public final static Property Intro = new Property(19, String.class, "intro", false, "INTRO");
		public final static Property Background = new Property(20, String.class, "background", false, "BACKGROUND");
		public final static Property Constel = new Property(21, String.class, "constel", false, "CONSTEL");
		public final static Property Hometown = new Property(22, String.class, "hometown", false, "HOMETOWN");
		public final static Property Hobby = new Property(23, String.class, "hobby", false, "HOBBY");
		public final static Property HomepageZanCount = new Property(24, Integer.class, "homepageZanCount", false, "HOMEPAGE_ZAN_COUNT");
	}

	public PersonDao(DaoConfig config) {
		super(config);
	}

	public PersonDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// false, as OpenHelper.onCreate passes it, gives CREATE TABLE "PERSON" without a guard,
		// which fails if PERSON already exists; true adds IF NOT EXISTS.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"PERSON\" (" + //
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				"\"FUN_ID\" TEXT," + // 1: funId
				"\"SEX\" TEXT," + // 2: sex
				"\"HEAD_URL\" TEXT," + // 3: headUrl
				"\"LOVE_STATE\" TEXT," + // 4: loveState
				"\"NAME_VISIABLE\" INTEGER," + // 5: nameVisiable
				"\"FRIEND_STATE\" INTEGER," + // 6: friendState
				"\"FOLLOW\" INTEGER," + // 7: follow
				"\"NICK_NAME\" TEXT," + // 8: nickName
				"\"TRUE_NAME\" TEXT," + // 9: trueName
				"\"REMARK_NAME\" TEXT," + // 10: remarkName
				"\"STATUS\" INTEGER," + // 11: status
				"\"PHONE_NUMBER\" TEXT," + // 12: phoneNumber
				"\"PHONE_VERTIFY\" INTEGER," + // 13: phoneVertify
				"\"DEP_ID\" INTEGER," + // 14: depId
				"\"MAJ_ID\" INTEGER," + // 15: majId
				"\"DEP_NAME\" TEXT," + // 16: depName
				"\"MAJ_NAME\" TEXT," + // 17: majName
				"\"ENR_DATE\" INTEGER," + // 18: enrDate
				"\"INTRO\" TEXT," + // 19: intro
				"\"BACKGROUND\" TEXT," + // 20: background
				"\"CONSTEL\" TEXT," + // 21: constel
				"\"HOMETOWN\" TEXT," + // 22: hometown
				"\"HOBBY\" TEXT," + // 23: hobby
				"\"HOMEPAGE_ZAN_COUNT\" INTEGER );"); // 24: homepageZanCount
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true, dropping a PERSON table that is not there is not an error;
		// DevOpenHelper relies on this through dropAllTables.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Person entity) {
		// Clears the values left by the previously bound person, so any null field of this person
		// writes SQL NULL instead of the last person's value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id unbound. SQLite then picks the INTEGER PRIMARY KEY, and
			// updateKeyAfterInsert copies that key into the entity.
			stmt.bindLong(1, id);
		}
 
		String funId = entity.getFunId();
		if (funId != null) {
			stmt.bindString(2, funId);
		}
 
		String sex = entity.getSex();
		if (sex != null) {
			stmt.bindString(3, sex);
		}
 
		String headUrl = entity.getHeadUrl();
		if (headUrl != null) {
			// headUrl, loveState and the other String fields bind with bindString only when
			// non-null. An empty string is not null and is written as an empty TEXT value.
			stmt.bindString(4, headUrl);
		}
 
		String loveState = entity.getLoveState();
		if (loveState != null) {
			stmt.bindString(5, loveState);
		}
 
		Integer nameVisiable = entity.getNameVisiable();
		if (nameVisiable != null) {
			// nameVisiable is an Integer, while bindLong takes a long, so the value is unboxed and
			// widened; for example, 1 binds as 1L at position 6.
			stmt.bindLong(6, nameVisiable);
		}
 
		Integer friendState = entity.getFriendState();
		if (friendState != null) {
			stmt.bindLong(7, friendState);
		}
 
		Integer follow = entity.getFollow();
		if (follow != null) {
			// follow at position 8 and friendState at 7 hold Integer values. Zero binds as 0,
			// unlike null, which leaves the column NULL.
			stmt.bindLong(8, follow);
		}
 
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(9, nickName);
		}
 
		String trueName = entity.getTrueName();
		if (trueName != null) {
			stmt.bindString(10, trueName);
		}
 
		String remarkName = entity.getRemarkName();
		if (remarkName != null) {
			stmt.bindString(11, remarkName);
		}
 
		Integer status = entity.getStatus();
		if (status != null) {
			// status binds at 12 because its ordinal is 11. Moving it here without the same move
			// in readEntity would load it into the wrong field.
			stmt.bindLong(12, status);
		}
 
		String phoneNumber = entity.getPhoneNumber();
		if (phoneNumber != null) {
			// phoneNumber is bound as a string, not a number, so its characters are stored as TEXT
			// exactly as given.
			stmt.bindString(13, phoneNumber);
		}
 
		Integer phoneVertify = entity.getPhoneVertify();
		if (phoneVertify != null) {
			stmt.bindLong(14, phoneVertify);
		}
 
		Long depId = entity.getDepId();
		if (depId != null) {
			// depId and majId at positions 15 and 16 are Long values and are bound without
			// narrowing.
			stmt.bindLong(15, depId);
		}
 
		Long majId = entity.getMajId();
		if (majId != null) {
			stmt.bindLong(16, majId);
		}
 
		String depName = entity.getDepName();
		if (depName != null) {
			stmt.bindString(17, depName);
		}
 
		String majName = entity.getMajName();
		if (majName != null) {
			stmt.bindString(18, majName);
		}
 
		Integer enrDate = entity.getEnrDate();
		if (enrDate != null) {
			// enrDate is an Integer and goes to the INTEGER column ENR_DATE through bindLong.
			stmt.bindLong(19, enrDate);
		}
 
		String intro = entity.getIntro();
		if (intro != null) {
			stmt.bindString(20, intro);
		}
 
		String background = entity.getBackground();
		if (background != null) {
			stmt.bindString(21, background);
		}
 
		String constel = entity.getConstel();
		if (constel != null) {
			stmt.bindString(22, constel);
		}
 
		String hometown = entity.getHometown();
		if (hometown != null) {
			stmt.bindString(23, hometown);
		}
 
		String hobby = entity.getHobby();
		if (hobby != null) {
			stmt.bindString(24, hobby);
		}
 
		Integer homepageZanCount = entity.getHomepageZanCount();
		if (homepageZanCount != null) {
			// homepageZanCount is the last column, with ordinal 24 and bind position 25.
			stmt.bindLong(25, homepageZanCount);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads just the key column; the base class can use it to look up a cached Person before
		// building a new one.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Person readEntity(Cursor cursor, int offset) {
		// offset lets this Person be read from a row where its columns do not start at 0. With
		// offset 3, funId comes from column 4 and homepageZanCount from column 27.
		Person entity = new Person( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // funId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headUrl
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // loveState
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // nameVisiable
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // friendState
			cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // follow
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nickName
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // trueName
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remarkName
			cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
			cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // phoneNumber
			cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // phoneVertify
			cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // depId
			cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // majId
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // depName
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // majName
			cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // enrDate
			cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // intro
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // background
			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // constel
			cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // hometown
			cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // hobby
			cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24) // homepageZanCount
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Person entity, int offset) {
		// Refills an existing Person in place, touching all 25 fields. Each NULL column sets null,
		// so earlier values are not kept.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setFunId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setHeadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLoveState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setNameVisiable(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setFriendState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setFollow(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setTrueName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setRemarkName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		// phoneNumber is read back with getString, the same type it was bound with.
		entity.setPhoneNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setPhoneVertify(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
		// depId and majId come back through getLong, so values beyond the int range are kept.
		entity.setDepId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
		entity.setMajId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
		entity.setDepName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setMajName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setEnrDate(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
		entity.setIntro(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setBackground(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setConstel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setHometown(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setHobby(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
		entity.setHomepageZanCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
	 }

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Person entity, long rowId) {
		// Takes the SQLite row id of the insert just made and stores it as the Person's id,
		// replacing whatever id it held.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Person entity) {
		// Returns the entity's id, or null when the entity itself is null or has no id yet.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true lets the base class issue UPDATE statements for Person rows by their _id.
		return true;
	}

}
