/*
 * Maps Course entities to the SQLite table COURSE for greenDAO. createTable and dropTable manage
 * the schema. bindValues writes an entity's twenty fields into statement parameters 1 to 20, and
 * the two readEntity methods rebuild a Course from a cursor row starting at a column offset. The
 * icon and the four list fields pass through JSON converters in both directions, and the boolean
 * block is stored as 0 or 1. The Properties ordinals, the column order in createTable, the bind
 * indexes (ordinal + 1) and the read offsets (offset + ordinal) must agree, so adding or moving a
 * column means changing all four places.
 */
package com.mibevio.ajd.model.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mibevio.ajd.model.CourseUnit;
import com.mibevio.ajd.model.Image;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "COURSE" (entity Course).
 * The icon and the list fields are stored as JSON text.
 */
public class CourseDao extends AbstractDao<Course, Long> {

    /**
     * createTable and dropTable spell the table name out as a literal rather than using this
     * constant, so a rename must be made in all three places.
     */
    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row, which readEntity adds to its
         * offset; the fourth marks COURSE_ID as the only primary key column.
         */
        public final static Property CourseId = new Property(0, Long.class, "courseId", true, "COURSE_ID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Declared with the entity type Image, but the column is TEXT holding the JSON that
         * iconConverter produces.
         */
        public final static Property Icon = new Property(4, Image.class, "icon", false, "ICON");
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property Credit = new Property(6, String.class, "credit", false, "CREDIT");
        public final static Property Block = new Property(7, Boolean.class, "block", false, "BLOCK");
        public final static Property MemberCount = new Property(8, Integer.class, "memberCount", false, "MEMBER_COUNT");
        /**
         * The four List properties carry no element type here; the element types come from the
         * matching converters below.
         */
        public final static Property TeacherNameList = new Property(9, List.class, "teacherNameList", false, "TEACHER_NAME_LIST");
        public final static Property TeacherList = new Property(10, List.class, "teacherList", false, "TEACHER_LIST");
        public final static Property MemberList = new Property(11, List.class, "memberList", false, "MEMBER_LIST");
        public final static Property UnitList = new Property(12, List.class, "unitList", false, "UNIT_LIST");
        public final static Property UpdateTime = new Property(13, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CreateTime = new Property(14, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(15, Integer.class, "status", false, "STATUS");
        public final static Property Groupkey = new Property(16, Long.class, "groupkey", false, "GROUPKEY");
        public final static Property SimpleName = new Property(17, String.class, "simpleName", false, "SIMPLE_NAME");
        public final static Property IconName = new Property(18, String.class, "iconName", false, "ICON_NAME");
        /**
         * Stores the 1 or 0 that CourseTable.joinCourseChat and quiteCourseChat set on a course.
         */
        public final static Property InGroup = new Property(19, Integer.class, "inGroup", false, "IN_GROUP");
    }

    /**
     * One converter per converted column, each built with its element class so that the stored
     * JSON text parses back into that type; teacherList and memberList have separate instances of
     * the same kind.
     */
    private final JsonConverter<Image> iconConverter = new JsonConverter<Image>(Image.class);
    private final JsonListConverter<String> teacherNameListConverter = new JsonListConverter<String>(String.class);
    private final JsonListConverter<User> teacherListConverter = new JsonListConverter<User>(User.class);
    private final JsonListConverter<User> memberListConverter = new JsonListConverter<User>(User.class);
    private final JsonListConverter<CourseUnit> unitListConverter = new JsonListConverter<CourseUnit>(CourseUnit.class);

    public CourseDao(DaoConfig config) {
        super(config);
    }

    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists true makes the statement begin "CREATE TABLE IF NOT EXISTS
        // "COURSE" (", so an existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions that the Properties ordinals, bindValues and
        // readEntity rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" + //
                "\"COURSE_ID\" INTEGER PRIMARY KEY," + // 0: courseId
                "\"CODE\" TEXT," + // 1: code
                "\"TYPE\" TEXT," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"ICON\" TEXT," + // 4: icon
                "\"DESC\" TEXT," + // 5: desc
                "\"CREDIT\" TEXT," + // 6: credit
                "\"BLOCK\" INTEGER," + // 7: block
                "\"MEMBER_COUNT\" INTEGER," + // 8: memberCount
                "\"TEACHER_NAME_LIST\" TEXT," + // 9: teacherNameList
                "\"TEACHER_LIST\" TEXT," + // 10: teacherList
                "\"MEMBER_LIST\" TEXT," + // 11: memberList
                "\"UNIT_LIST\" TEXT," + // 12: unitList
                "\"UPDATE_TIME\" INTEGER," + // 13: updateTime
                "\"CREATE_TIME\" INTEGER," + // 14: createTime
                "\"STATUS\" INTEGER," + // 15: status
                "\"GROUPKEY\" INTEGER," + // 16: groupkey
                "\"SIMPLE_NAME\" TEXT," + // 17: simpleName
                "\"ICON_NAME\" TEXT," + // 18: iconName
                "\"IN_GROUP\" INTEGER );"); // 19: inGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing, and execSQL
        // passes it on as an exception.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // The statement is reused between entities and a null field skips its bind, so without
        // clearing, a value from the previous entity would stay bound; cleared parameters are
        // written as NULL.
        stmt.clearBindings();
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            // SQLiteStatement parameters count from 1, so each field binds at its ordinal plus
            // one, here ordinal 0 at index 1. A null courseId leaves the key NULL, and SQLite then
            // assigns the row id.
            stmt.bindLong(1, courseId);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Image icon = entity.getIcon();
        if (icon != null) {
            // The Image is written as JSON text; reading it back depends on iconConverter parsing
            // the same form.
            stmt.bindString(5, iconConverter.convertToDatabaseValue(icon));
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }
 
        String credit = entity.getCredit();
        if (credit != null) {
            stmt.bindString(7, credit);
        }
 
        Boolean block = entity.getBlock();
        if (block != null) {
            // Stored as 1 or 0 in an INTEGER column, since SQLite has no boolean type.
            stmt.bindLong(8, block ? 1L: 0L);
        }
 
        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(9, memberCount);
        }
 
        List<String> teacherNameList = entity.getTeacherNameList();
        if (teacherNameList != null) {
            // Only a null list leaves the column NULL; an empty list still goes through the
            // converter and is stored as text.
            stmt.bindString(10, teacherNameListConverter.convertToDatabaseValue(teacherNameList));
        }
 
        List<User> teacherList = entity.getTeacherList();
        if (teacherList != null) {
            stmt.bindString(11, teacherListConverter.convertToDatabaseValue(teacherList));
        }
 
        List<User> memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(12, memberListConverter.convertToDatabaseValue(memberList));
        }
 
        List<CourseUnit> unitList = entity.getUnitList();
        if (unitList != null) {
            // The course's weekly units are kept as one JSON text, so a query cannot filter on day
            // or period through this column.
            stmt.bindString(13, unitListConverter.convertToDatabaseValue(unitList));
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
 
        Long groupkey = entity.getGroupkey();
        if (groupkey != null) {
            stmt.bindLong(17, groupkey);
        }
 
        String simpleName = entity.getSimpleName();
        if (simpleName != null) {
            stmt.bindString(18, simpleName);
        }
 
        String iconName = entity.getIconName();
        if (iconName != null) {
            stmt.bindString(19, iconName);
        }
 
        Integer inGroup = entity.getInGroup();
        if (inGroup != null) {
            // Index 20 is the last parameter, matching ordinal 19 in Properties and the last
            // column in createTable.
            stmt.bindLong(20, inGroup);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose Course columns do not start at position
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // The arguments follow the ordinal order; each NULL column gives null, and non-null text
        // in a converted column is parsed back into an Image or a list.
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // courseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : iconConverter.convertToEntityProperty(cursor.getString(offset + 4)), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // credit
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // block
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // memberCount
            cursor.isNull(offset + 9) ? null : teacherNameListConverter.convertToEntityProperty(cursor.getString(offset + 9)), // teacherNameList
            cursor.isNull(offset + 10) ? null : teacherListConverter.convertToEntityProperty(cursor.getString(offset + 10)), // teacherList
            cursor.isNull(offset + 11) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 11)), // memberList
            cursor.isNull(offset + 12) ? null : unitListConverter.convertToEntityProperty(cursor.getString(offset + 12)), // unitList
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updateTime
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createTime
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // groupkey
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // simpleName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // iconName
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // inGroup
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Every field is overwritten, including with null when the column is NULL, so nothing from
        // the entity's earlier state survives.
        entity.setCourseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : iconConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCredit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero stored value reads as true, so a value written as 1 by bindValues comes
        // back as true.
        entity.setBlock(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setMemberCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTeacherNameList(cursor.isNull(offset + 9) ? null : teacherNameListConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setTeacherList(cursor.isNull(offset + 10) ? null : teacherListConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setMemberList(cursor.isNull(offset + 11) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        // The JSON text is parsed into fresh CourseUnit objects.
        entity.setUnitList(cursor.isNull(offset + 12) ? null : unitListConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGroupkey(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setSimpleName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIconName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Reads the column that bindValues wrote at parameter 20.
        entity.setInGroup(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Course entity, long rowId) {
        // COURSE_ID is an INTEGER PRIMARY KEY and so takes the row id, which means writing rowId
        // back keeps the entity's key equal to its stored row.
        entity.setCourseId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Course entity) {
        // Returns null both for a null entity and for one whose courseId was never set.
        if(entity != null) {
            return entity.getCourseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the greenDAO base class update and refresh existing Course objects
        // through this DAO.
        return true;
    }

}
