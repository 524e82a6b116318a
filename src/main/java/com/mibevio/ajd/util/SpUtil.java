/*
 * Typed wrappers around SharedPreferences. Each SpKey supplies both the preference file (getType)
 * and the entry key (getKey), so two keys may share a file. Loads return the caller's default when
 * the entry is absent, and the one-argument loadString returns "". Saves and removals use commit,
 * which writes to disk before returning.
 */
package com.mibevio.ajd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mibevio.ajd.F;
import com.mibevio.ajd.constants.SpKey;

public class SpUtil {
    public static String loadString(SpKey spKey) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        // A missing entry and a saved empty string read the same here; use the two-argument form
        // to tell them apart.
        return sp.getString(spKey.getKey(), "");
    }

    public static String loadString(SpKey spKey, String defaultVal) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        return sp.getString(spKey.getKey(), defaultVal);
    }

    public static void saveString(SpKey spKey, String value) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        sp.edit().putString(spKey.getKey(), value).commit();
    }

    public static void saveInt(SpKey spKey, int value) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        sp.edit().putInt(spKey.getKey(), value).commit();
    }

    public static int loadInt(SpKey spKey, int defaultValue) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        // Reading an entry that was stored under another type throws ClassCastException instead of
        // returning the default.
        return sp.getInt(spKey.getKey(), defaultValue);
    }

    public static void saveFloat(SpKey spKey, float value) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        sp.edit().putFloat(spKey.getKey(), value).commit();
    }

    public static float loadFloat(SpKey spKey, float defaultValue) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        return sp.getFloat(spKey.getKey(), defaultValue);
    }

    public static void saveBoolean(SpKey spKey, boolean value) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        sp.edit().putBoolean(spKey.getKey(), value).commit();
    }

    public static boolean loadBoolean(SpKey spKey, boolean defaultValue) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        return sp.getBoolean(spKey.getKey(), defaultValue);
    }

    public static void saveLong(SpKey spKey, long value) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        sp.edit().putLong(spKey.getKey(), value).commit();
    }

    public static long loadLong(SpKey spKey, long defalutVal) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        return sp.getLong(spKey.getKey(), defalutVal);
    }

    public static void remove(SpKey spKey) {
        SharedPreferences sp = F.AppContext.getSharedPreferences(spKey.getType(), Context.MODE_PRIVATE);
        // Only this entry goes; other entries in the same file stay.
        sp.edit().remove(spKey.getKey()).commit();
    }


    public static void clearUserSp() {
        // Wipes every entry in the "user" file, including any SpKey whose type is "user"; other
        // files are untouched.
        SharedPreferences sp = F.AppContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
