/*
 * Maps Task objects to rows of the TASK table and back for greenDAO. The Properties ordinals, the
 * CREATE TABLE column order, the bind indices (ordinal plus one) and the cursor offsets all line
 * up, so a column added in one place has to be added in all four. Writing goes through the
 * entity's getters, and reading goes through its constructor or setters. Each Task this DAO
 * attaches gets the session, so its picture list and active operations work.
 */
package com.mibevio.ajd.model.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TASK" (entity Task).
 */
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column name _id and the key flag make this the row key; readKey and getKey read it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TranId = new Property(1, Long.class, "tranId", false, "TRAN_ID");
        public final static Property Ext = new Property(2, String.class, "ext", false, "EXT");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Topic = new Property(4, String.class, "topic", false, "TOPIC");
        public final static Property Send2Follower = new Property(5, Boolean.class, "send2Follower", false, "SEND2_FOLLOWER");
    }

    private DaoSession daoSession;

    public TaskDao(DaoConfig config) {
        super(config);
    }

    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TRAN_ID\" INTEGER," + // 1: tranId
                "\"EXT\" TEXT," + // 2: ext
                "\"CONTENT\" TEXT," + // 3: content
                "\"TOPIC\" TEXT," + // 4: topic
                "\"SEND2_FOLLOWER\" INTEGER );"); // 5: send2Follower
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // Clears values from an earlier use of the statement, so a null field leaves its column
        // NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite picks the row id on insert and updateKeyAfterInsert
        // writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tranId = entity.getTranId();
        if (tranId != null) {
            stmt.bindLong(2, tranId);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(3, ext);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
 
        Boolean send2Follower = entity.getSend2Follower();
        if (send2Follower != null) {
            // Stored as 1 or 0 in the INTEGER column; readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(6, send2Follower ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Task entity) {
        // Without the session, Task.getTaskPicList, delete, update and refresh throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Column offset+n holds property n: with offset 0 the id is column 0 and send2Follower is
        // column 5, and a NULL column gives a null field.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tranId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ext
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // send2Follower
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTranId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSend2Follower(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Task entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so rowId is the
        // stored key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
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
