/*
 * Maps the User entity to and from the SQLite table USER for greenDAO's AbstractDao, keyed by the
 * Long userId. Each of the 30 columns has the same position in four places: the Properties
 * ordinals, the createTable column list, the 1-based bind indexes in bindValues, and the cursor
 * offsets in both readEntity methods. Adding, removing or reordering a column means changing all
 * four together. The three Image columns pass through their own JsonConverter in both directions.
 * All other values are bound and read directly, with null mapped to SQL NULL.
 */
package com.mibevio.ajd.model.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mibevio.ajd.model.Image;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER" (entity User).
 * Image fields are stored as JSON text.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which is also its cursor offset relative to
         * the row start and one less than its bind index. UserId is the only property with the
         * primary-key flag set to true, which is what readKey, getKey and updateKeyAfterInsert
         * rely on.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property FuncId = new Property(1, String.class, "funcId", false, "FUNC_ID");
        public final static Property HeadImage = new Property(2, Image.class, "headImage", false, "HEAD_IMAGE");
        public final static Property ThumbHeadImage = new Property(3, Image.class, "thumbHeadImage", false, "THUMB_HEAD_IMAGE");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property RemarkName = new Property(5, String.class, "remarkName", false, "REMARK_NAME");
        public final static Property RealName = new Property(6, String.class, "realName", false, "REAL_NAME");
        public final static Property UserType = new Property(7, Integer.class, "userType", false, "USER_TYPE");
        public final static Property FollowState = new Property(8, Integer.class, "followState", false, "FOLLOW_STATE");
        public final static Property LoveState = new Property(9, String.class, "loveState", false, "LOVE_STATE");
        /**
         * NameVisiable is declared Boolean here, but the column is INTEGER. bindValues writes it
         * as 1 or 0, and readEntity turns any non-zero value back into true.
         */
        public final static Property NameVisiable = new Property(10, Boolean.class, "nameVisiable", false, "NAME_VISIABLE");
        public final static Property DepId = new Property(11, Long.class, "depId", false, "DEP_ID");
        public final static Property MajId = new Property(12, Long.class, "majId", false, "MAJ_ID");
        public final static Property DepName = new Property(13, String.class, "depName", false, "DEP_NAME");
        public final static Property MajName = new Property(14, String.class, "majName", false, "MAJ_NAME");
        public final static Property EnrDate = new Property(15, String.class, "enrDate", false, "ENR_DATE");
        public final static Property FollowersCount = new Property(16, Integer.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static Property FollowingCount = new Property(17, Integer.class, "followingCount", false, "FOLLOWING_COUNT");
        public final static Property Hometown = new Property(18, String.class, "hometown", false, "HOMETOWN");
        public final static Property Hobby = new Property(19, String.class, "hobby", false, "HOBBY");
        public final static Property Constel = new Property(20, String.class, "constel", false, "CONSTEL");
        public final static Property PhoneNumber = new Property(21, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Sex = new Property(22, String.class, "sex", false, "SEX");
        public final static Property Intro = new Property(23, String.class, "intro", false, "INTRO");
        public final static Property BackgroundImage = new Property(24, Image.class, "backgroundImage", false, "BACKGROUND_IMAGE");
        public final static Property LollipopCount = new Property(25, Integer.class, "lollipopCount", false, "LOLLIPOP_COUNT");
        public final static Property OrganFormList = new Property(26, String.class, "organFormList", false, "ORGAN_FORM_LIST");
        public final static Property NoticeList = new Property(27, String.class, "noticeList", false, "NOTICE_LIST");
        public final static Property UserBlogCount = new Property(28, Integer.class, "userBlogCount", false, "USER_BLOG_COUNT");
        public final static Property UserSig = new Property(29, String.class, "userSig", false, "USER_SIG");
    }

    /**
     * The three converters share a type but are separate instances. Each one is used only for its
     * own column, in bindValues and in both readEntity methods.
     */
    private final JsonConverter<Image> headImageConverter = new JsonConverter<Image>(Image.class);
    private final JsonConverter<Image> thumbHeadImageConverter = new JsonConverter<Image>(Image.class);
    private final JsonConverter<Image> backgroundImageConverter = new JsonConverter<Image>(Image.class);

    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant passes the DaoSession to AbstractDao. The config-only variant leaves it
     * out.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "USER", so
        // calling it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is INTEGER PRIMARY KEY, which makes it the SQLite rowid. An insert that leaves
        // it NULL gets a new id from SQLite, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY," + // 0: userId
                "\"FUNC_ID\" TEXT," + // 1: funcId
                "\"HEAD_IMAGE\" TEXT," + // 2: headImage
                "\"THUMB_HEAD_IMAGE\" TEXT," + // 3: thumbHeadImage
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"REMARK_NAME\" TEXT," + // 5: remarkName
                "\"REAL_NAME\" TEXT," + // 6: realName
                "\"USER_TYPE\" INTEGER," + // 7: userType
                "\"FOLLOW_STATE\" INTEGER," + // 8: followState
                "\"LOVE_STATE\" TEXT," + // 9: loveState
                "\"NAME_VISIABLE\" INTEGER," + // 10: nameVisiable
                "\"DEP_ID\" INTEGER," + // 11: depId
                "\"MAJ_ID\" INTEGER," + // 12: majId
                "\"DEP_NAME\" TEXT," + // 13: depName
                "\"MAJ_NAME\" TEXT," + // 14: majName
                "\"ENR_DATE\" TEXT," + // 15: enrDate
                "\"FOLLOWERS_COUNT\" INTEGER," + // 16: followersCount
                "\"FOLLOWING_COUNT\" INTEGER," + // 17: followingCount
                "\"HOMETOWN\" TEXT," + // 18: hometown
                "\"HOBBY\" TEXT," + // 19: hobby
                "\"CONSTEL\" TEXT," + // 20: constel
                "\"PHONE_NUMBER\" TEXT," + // 21: phoneNumber
                "\"SEX\" TEXT," + // 22: sex
                "\"INTRO\" TEXT," + // 23: intro
                "\"BACKGROUND_IMAGE\" TEXT," + // 24: backgroundImage
                "\"LOLLIPOP_COUNT\" INTEGER," + // 25: lollipopCount
                "\"ORGAN_FORM_LIST\" TEXT," + // 26: organFormList
                "\"NOTICE_LIST\" TEXT," + // 27: noticeList
                "\"USER_BLOG_COUNT\" INTEGER," + // 28: userBlogCount
                "\"USER_SIG\" TEXT );"); // 29: userSig
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails on a database without the table. With it true,
        // missing tables are skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first resets every parameter to NULL. Each null field below is simply not
        // bound, so it is stored as NULL instead of keeping a value bound earlier on the same
        // statement.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        // A null userId stays unbound, so the row is inserted with a NULL primary key and SQLite
        // picks the id.
        if (userId != null) {
            // Bind indexes are 1-based, so each one is the property ordinal plus one. For example,
            // userId has ordinal 0 and bind index 1, and userSig has ordinal 29 and bind index 30.
            stmt.bindLong(1, userId);
        }
 
        String funcId = entity.getFuncId();
        if (funcId != null) {
            stmt.bindString(2, funcId);
        }
 
        Image headImage = entity.getHeadImage();
        if (headImage != null) {
            // The Image is stored as the String that the converter produces. Reading it back goes
            // through convertToEntityProperty on the same column index.
            stmt.bindString(3, headImageConverter.convertToDatabaseValue(headImage));
        }
 
        Image thumbHeadImage = entity.getThumbHeadImage();
        if (thumbHeadImage != null) {
            stmt.bindString(4, thumbHeadImageConverter.convertToDatabaseValue(thumbHeadImage));
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(6, remarkName);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(7, realName);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            // Integer fields are bound with bindLong, which widens the value without change. They
            // are read back with getInt.
            stmt.bindLong(8, userType);
        }
 
        Integer followState = entity.getFollowState();
        if (followState != null) {
            stmt.bindLong(9, followState);
        }
 
        String loveState = entity.getLoveState();
        if (loveState != null) {
            stmt.bindString(10, loveState);
        }
 
        Boolean nameVisiable = entity.getNameVisiable();
        if (nameVisiable != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(11, nameVisiable ? 1L: 0L);
        }
 
        Long depId = entity.getDepId();
        if (depId != null) {
            stmt.bindLong(12, depId);
        }
 
        Long majId = entity.getMajId();
        if (majId != null) {
            stmt.bindLong(13, majId);
        }
 
        String depName = entity.getDepName();
        if (depName != null) {
            stmt.bindString(14, depName);
        }
 
        String majName = entity.getMajName();
        if (majName != null) {
            stmt.bindString(15, majName);
        }
 
        String enrDate = entity.getEnrDate();
        if (enrDate != null) {
            stmt.bindString(16, enrDate);
        }
 
        Integer followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(17, followersCount);
        }
 
        Integer followingCount = entity.getFollowingCount();
        if (followingCount != null) {
            stmt.bindLong(18, followingCount);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(19, hometown);
        }
 
        String hobby = entity.getHobby();
        if (hobby != null) {
            stmt.bindString(20, hobby);
        }
 
        String constel = entity.getConstel();
        if (constel != null) {
            stmt.bindString(21, constel);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(22, phoneNumber);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(23, sex);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(24, intro);
        }
 
        Image backgroundImage = entity.getBackgroundImage();
        if (backgroundImage != null) {
            // backgroundImage sits at ordinal 24, so it binds at index 25, between intro and
            // lollipopCount. It does not sit beside the other two Image columns.
            stmt.bindString(25, backgroundImageConverter.convertToDatabaseValue(backgroundImage));
        }
 
        Integer lollipopCount = entity.getLollipopCount();
        if (lollipopCount != null) {
            stmt.bindLong(26, lollipopCount);
        }
 
        String organFormList = entity.getOrganFormList();
        if (organFormList != null) {
            stmt.bindString(27, organFormList);
        }
 
        String noticeList = entity.getNoticeList();
        if (noticeList != null) {
            stmt.bindString(28, noticeList);
        }
 
        Integer userBlogCount = entity.getUserBlogCount();
        if (userBlogCount != null) {
            stmt.bindLong(29, userBlogCount);
        }
 
        String userSig = entity.getUserSig();
        if (userSig != null) {
            stmt.bindString(30, userSig);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, so the key sits at offset itself. A NULL USER_ID
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User through the all-fields constructor. The argument order must follow the
        // column order, since the constructor takes the values positionally. Each column reads as
        // null when it holds SQL NULL, so absent fields come back as null rather than 0 or "". For
        // example, with offset 0, column 2 is passed to headImageConverter and the result becomes
        // headImage.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // funcId
            cursor.isNull(offset + 2) ? null : headImageConverter.convertToEntityProperty(cursor.getString(offset + 2)), // headImage
            cursor.isNull(offset + 3) ? null : thumbHeadImageConverter.convertToEntityProperty(cursor.getString(offset + 3)), // thumbHeadImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remarkName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // realName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // userType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // followState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // loveState
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // nameVisiable
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // depId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // majId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // depName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // majName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // enrDate
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // followersCount
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // followingCount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // hometown
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hobby
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // constel
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // phoneNumber
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sex
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // intro
            cursor.isNull(offset + 24) ? null : backgroundImageConverter.convertToEntityProperty(cursor.getString(offset + 24)), // backgroundImage
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // lollipopCount
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // organFormList
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // noticeList
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // userBlogCount
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // userSig
        );
        // The returned entity reflects only this cursor row. No field keeps a default from
        // elsewhere.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // This overload refreshes an existing User in place using the same offsets and conversions
        // as the constructor form. Every setter is called, so a NULL column overwrites any earlier
        // value with null.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFuncId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImage(cursor.isNull(offset + 2) ? null : headImageConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setThumbHeadImage(cursor.isNull(offset + 3) ? null : thumbHeadImageConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemarkName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRealName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFollowState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLoveState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getShort(...) != 0 maps a stored 1 to true and a stored 0 to false. Any other non-zero
        // number also reads as true.
        entity.setNameVisiable(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDepId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMajId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setDepName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMajName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEnrDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFollowersCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setFollowingCount(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setHometown(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHobby(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setConstel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPhoneNumber(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSex(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIntro(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBackgroundImage(cursor.isNull(offset + 24) ? null : backgroundImageConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setLollipopCount(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setOrganFormList(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setNoticeList(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserBlogCount(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setUserSig(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Writing it into userId makes the in-memory
        // entity match its row, so later updates and deletes find it by key.
        entity.setUserId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls on User rows.
        return true;
    }

}
