package com.mibevio.ajd.model;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login session: who is logged in (userId), the credentials later requests carry (token,
 * key, skey, openId), the IM signature (userSig) and the main screen's tabs. It is the data of
 * user/Login, kept as JSON in the user preferences and read back once per process.
 */
public class Account extends DoObject {

    private static Account instance;

    private Long userId;
    private String funId;
    private String token;
    private String key;
    private String skey;
    private String openId;
    private String userSig;
    private List<Tab> tabList;

    /**
     * The current session. Without a stored one it is an empty Account (userId 0), which is not
     * kept, so a later login is seen at once.
     */
    public static synchronized Account getInstance() {
        if (instance == null) {
            String json = SpUtil.loadString(SpKey.ACCOUNT_STRING);
            if (json.length() == 0) {
                return new Account();
            }
            Account account = JsonUtil.Json2T(json, Account.class, new Account());
            instance = account == null ? new Account() : account;
        }
        return instance;
    }

    /**
     * Stores the account as the current session.
     */
    public static synchronized void saveInstance(Account account) {
        SpUtil.saveString(SpKey.ACCOUNT_STRING, JsonUtil.Object2Json(account));
        instance = account;
    }

    /**
     * Stores the login data as it came from the server; the next getInstance parses it.
     */
    public static synchronized void saveSP(String json) {
        SpUtil.saveString(SpKey.ACCOUNT_STRING, json);
        instance = null;
    }

    public Long getUserId() {
        return tokay(userId);
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFunId() {
        return tokay(funId);
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public String getToken() {
        return tokay(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return tokay(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSkey() {
        return tokay(skey);
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getOpenId() {
        return tokay(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserSig() {
        return tokay(userSig);
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Never null; an account without tabs gives an empty list.
     */
    public List<Tab> getTabList() {
        if (tabList == null) {
            tabList = new ArrayList<Tab>();
        }
        return tabList;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }
}
