package com.mibevio.ajd.constants;

/**
 * SharedPreferences keys. getType() names the preferences file and getKey() the entry in it.
 * Keys kept in the "user" file belong to the logged-in account and go with SpUtil.clearUserSp();
 * keys in the "app" file outlive a logout.
 * The name suffix tells the stored type where it has one (_STRING, _INT, _LONG, _BOOLEAN); the
 * callers read and write each key as one type.
 */
public enum SpKey {

    // ---- account (user file) ----
    /** String: the Account JSON of the current login. */
    ACCOUNT_STRING(SpFile.USER, "account"),
    USER_PASSWORD(SpFile.USER, "user_password"),
    USER_USERSIG(SpFile.USER, "user_usersig"),
    /** String: the bound mail address. */
    MAIL(SpFile.USER, "mail"),

    // ---- login name (app file: kept after logout to fill the login form) ----
    USER_FUNID(SpFile.APP, "user_funid"),

    // ---- reminders (user file, boolean) ----
    REMIND_ENABLE_REMIND(SpFile.USER, "remind_enable_remind"),
    REMIND_ENABLE_SOUND(SpFile.USER, "remind_enable_sound"),
    REMIND_ENABLE_VIBRATE(SpFile.USER, "remind_enable_vibrate"),

    // ---- caches of server lists (user file, String) ----
    SQUARE_NEW_STRING(SpFile.USER, "square_new"),
    SQUARE_FRI_STRING(SpFile.USER, "square_fri"),
    SQUARE_HOT_STRING(SpFile.USER, "square_hot"),
    TOPICGROUP_LIST_STRING(SpFile.USER, "topicgroup_list"),
    TOPIC_BOARD_STRING(SpFile.USER, "topic_board"),
    HISTROY_TOPIC_LIST_STRING(SpFile.USER, "history_topic_list"),
    DISCOVER_TOOL_LIST(SpFile.USER, "discover_tool_list"),
    MINE_TOOL_LIST(SpFile.USER, "mine_tool_list"),
    TOOL_LIST_STRING(SpFile.USER, "tool_list"),
    COURSE_TABLE_STRING(SpFile.USER, "course_table"),
    TOOL_KCB_INFO_STRING(SpFile.USER, "tool_kcb_info"),
    TOOL_SCORE_INFO_STRING(SpFile.USER, "tool_score_info"),
    TOOL_LIB_MYBOOK_ONBORROW_INFO_STRING(SpFile.USER, "tool_lib_mybook_onborrow_info"),
    TOOL_STU_PASSWORD_STRING(SpFile.USER, "tool_stu_password"),
    WRITE_BLOG_BACKUP(SpFile.USER, "write_blog_backup"),
    /** String, one entry per chat room: used with setAppend(roomId). */
    CHAT_ROOM_DESC_STRING_ADDID(SpFile.USER, "chat_room_desc_"),
    /** String: the old contact list (Relation). */
    CONTACT_LIST_STRING(SpFile.USER, "contact_list"),
    /** String: the ids of blocked chat partners (Relation). */
    BLACK_PERSON_LIST_STRING(SpFile.USER, "black_person_list"),

    // ---- flags and counters of the account (user file) ----
    BLOGMSG_UNREAD_COUNT_INT(SpFile.USER, "blogmsg_unread_count"),
    COMMUNICATION_COURSECHAT_SEEN(SpFile.USER, "communication_coursechat_seen"),
    COMMUNICATION_COURSE_UNJOIN_ZHANKAI(SpFile.USER, "communication_course_unjoin_zhankai"),
    MINE_LOLLIPOP_CLICKED(SpFile.USER, "mine_lollipop_clicked"),
    TOOL_CLICKED_INITED_BOOLEAN(SpFile.USER, "tool_clicked_inited"),
    /** int, one entry per tool: used with setAppend(toolId). */
    TOOL_CLICKED_VERSION_(SpFile.USER, "tool_clicked_version_"),
    LOCAL_NEWEST_YIQI_ID(SpFile.USER, "local_newest_yiqi_id"),
    LASTTIME_UPDATE_FRIENDLIST_LONG(SpFile.USER, "lasttime_update_friendlist"),
    LASTTIME_UPDATE_COURSELIST_LONG(SpFile.USER, "lasttime_update_courselist"),

    // ---- device-wide (app file) ----
    /** String: the AppConfig JSON. */
    APP_CONFIG_STRING(SpFile.APP, "app_config"),
    /** String: the version history (VersionFeature list JSON). */
    VERSION_LIST_STRING(SpFile.APP, "version_list"),
    STARTUP_PICTURE_SEEN_STRING(SpFile.APP, "startup_picture_seen"),
    GUIDE_VERSION_SEEN(SpFile.APP, "guide_version_seen"),
    GUIDE_SQUARE_SHOWED(SpFile.APP, "guide_square_showed"),
    VERSION_CODE_IGNORE(SpFile.APP, "version_code_ignore"),
    /** boolean despite its name: the no-picture mode switch. */
    NOPIC_MODE_INT(SpFile.APP, "nopic_mode"),
    HOT_SEARCH_STRING(SpFile.APP, "hot_search"),
    DEPART_MAJOR_LIST_STRING(SpFile.APP, "depart_major_list"),
    NightTalkTime_STRING(SpFile.APP, "night_talk_time"),
    DONOTHING_CLICK_TIMES(SpFile.APP, "donothing_click_times");

    private final String type;
    private final String key;
    /**
     * Suffix set by setAppend. It is kept per thread, so a caller that sets it and then hands the
     * key to SpUtil on the same thread always reads its own suffix.
     */
    private final ThreadLocal<String> append = new ThreadLocal<String>();

    SpKey(String type, String key) {
        this.type = type;
        this.key = key;
    }

    /**
     * 偏好文件名
     */
    public String getType() {
        return type;
    }

    /**
     * 条目名，含 setAppend 设置的后缀
     */
    public String getKey() {
        String a = append.get();
        return a == null ? key : key + a;
    }

    /**
     * Sets the suffix for keys that hold one entry per object (a room or tool id) and returns this
     * key, so it can be used inline: SpUtil.loadString(SpKey.X.setAppend(id)).
     */
    public SpKey setAppend(String append) {
        this.append.set(append);
        return this;
    }

    private static class SpFile {
        static final String USER = "user";
        static final String APP = "app";
    }
}
