package com.mibevio.ajd.model;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

/**
 * Settings the server hands out at start (general/AppConfigGet): the start picture and the
 * addresses of the about-us and lollipop-history pages. Kept as JSON in the app preferences.
 */
public class AppConfig extends DoObject {

    private static AppConfig instance;

    private String startPicUrl;
    private String aboutUsUrl;
    private String lollipopHistoryUrl;

    /**
     * The stored config, or an empty one (all addresses "") before the first fetch.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            String json = SpUtil.loadString(SpKey.APP_CONFIG_STRING);
            if (json.length() == 0) {
                return new AppConfig();
            }
            AppConfig config = JsonUtil.Json2T(json, AppConfig.class, new AppConfig());
            instance = config == null ? new AppConfig() : config;
        }
        return instance;
    }

    /**
     * Stores the config data as it came from the server; the next getInstance parses it.
     */
    public static synchronized void saveSP(String json) {
        SpUtil.saveString(SpKey.APP_CONFIG_STRING, json);
        instance = null;
    }

    public String getStartPicUrl() {
        return tokay(startPicUrl);
    }

    public void setStartPicUrl(String startPicUrl) {
        this.startPicUrl = startPicUrl;
    }

    public String getAboutUsUrl() {
        return tokay(aboutUsUrl);
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getLollipopHistoryUrl() {
        return tokay(lollipopHistoryUrl);
    }

    public void setLollipopHistoryUrl(String lollipopHistoryUrl) {
        this.lollipopHistoryUrl = lollipopHistoryUrl;
    }
}
