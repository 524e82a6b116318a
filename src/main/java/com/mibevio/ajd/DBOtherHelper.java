package com.mibevio.ajd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.mibevio.ajd.dao.dominother.SimpleBlog;

/**
 * Local states of blogs changed on this device (liked, deleted) and whether the change still
 * has to be sent to the server. One row per blog id.
 */
public class DBOtherHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ajd_other.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "local_blog";

    public DBOtherHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id INTEGER PRIMARY KEY, "
                + "zaned INTEGER NOT NULL DEFAULT 0, "
                + "deleted INTEGER NOT NULL DEFAULT 0, "
                + "needupload INTEGER NOT NULL DEFAULT 0, "
                + "trans_count INTEGER NOT NULL DEFAULT 0, "
                + "zan_count INTEGER NOT NULL DEFAULT 0, "
                + "comment_count INTEGER NOT NULL DEFAULT 0, "
                + "browse_count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the blog's state, replacing any earlier row of the same id.
     */
    public synchronized void replaceBlog(long id, int zaned, int deleted, int needUpload,
                                         int transCount, int zanCount, int commentCount, int browseCount) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE
                        + " (id, zaned, deleted, needupload, trans_count, zan_count, comment_count, browse_count)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, zaned, deleted, needUpload, transCount, zanCount, commentCount, browseCount});
    }

    /**
     * Every stored state, keyed by blog id.
     */
    public synchronized SparseArray<SimpleBlog> getLocalBlogList2() {
        SparseArray<SimpleBlog> result = new SparseArray<SimpleBlog>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, zaned, deleted, needupload, trans_count,"
                + " zan_count, comment_count, browse_count FROM " + TABLE, null);
        try {
            while (c.moveToNext()) {
                SimpleBlog blog = new SimpleBlog(c.getLong(0), c.getInt(1), c.getInt(2), c.getInt(3),
                        c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7));
                result.put((int) blog.getId(), blog);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Forgets every state: they belong to the account that logs out.
     */
    public synchronized void onLogOut() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
