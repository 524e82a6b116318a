package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes SharedPreferences by file name and key. put stores a value by its type
 * (Integer, Long, Float, Boolean, otherwise its text; null removes the key). get answers in the
 * type of the default it is given.
 */
public class SPUtil {

    public SPUtil() {
    }

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The stored value, or defaultObject when the key is not set. A null default reads text.
     */
    public Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, fileName);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * The stored int, for callers that use the answer as a number.
     */
    public int get(Context context, String fileName, String key, int defaultValue) {
        return sp(context, fileName).getInt(key, defaultValue);
    }
}
