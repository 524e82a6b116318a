/*
 * Keeps the last server config answer both in memory and in a private preferences file, so values
 * survive a restart. Saving parses the text, stores it in normalized form and replaces the cached
 * object. Each getter reads through get(), which loads from the preferences at most once per
 * process and returns "" for a missing key.
 */
package com.mibevio.ajd;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.model.AppConfig;

/**
 * Old server-side app config (InitionConfigGet), kept as the JSON text of the last answer.
 */
public class InitionConfig {

    private static final String SP_FILE = "inition_config";
    private static final String SP_KEY = "config";

    private static JSONObject config;

    public static void saveInitionConfig(String dataJson) {
        // Text that is not a JSON object becomes an empty object, so it is stored as "{}" and
        // wipes the previous config.
        JSONObject parsed = parse(dataJson);
        F.AppContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit()
                .putString(SP_KEY, parsed.toJSONString()).commit();
        // The cache is replaced only after commit has written the file, so memory and the stored
        // copy hold the same values.
        config = parsed;
    }

    /**
     * Falls back to the new-generation config when the old one holds no address.
     */
    public static String getAboutUsUrl() {
        String url = get("aboutUsUrl");
        // Both a missing key and an empty value reach the fallback.
        if (url.length() == 0) {
            String newUrl = AppConfig.getInstance().getAboutUsUrl();
            return newUrl == null ? "" : newUrl;
        }
        return url;
    }

    public static String getAppLogoUrl() {
        return get("appLogoUrl");
    }

    public static String getHomePageUrl() {
        return get("homePageUrl");
    }

    public static String getShareUrlPre() {
        return get("shareUrlPre");
    }

    private static String get(String key) {
        if (config == null) {
            SharedPreferences sp = F.AppContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
            // A missing or unreadable stored value gives an empty object, so every key reads as ""
            // instead of failing.
            config = parse(sp.getString(SP_KEY, ""));
        }
        String value = config.getString(key);
        return value == null ? "" : value;
    }

    private static JSONObject parse(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
