package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMManager;

/**
 * The IM identity of this device's user. Until an id is set, it is the user logged in to IM.
 */
public class UserInfo {

    private static UserInfo instance = new UserInfo();

    private String id;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id != null ? id : TIMManager.getInstance().getLoginUser();
    }

    public void setId(String id) {
        this.id = id;
    }
}
