/*
 * Gives central access to the signed-in user. The user's own database record is cached in a static
 * field. Credentials are read from the Account singleton, while password, id and reminder switches
 * live in shared preferences through SpUtil. The record is looked up by the account's current user
 * id, so clearSelf drops it and the next getSelf reloads it for whichever account is then active.
 */
package com.mibevio.ajd;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.dbmodel.UserDao;
import com.mibevio.ajd.util.SpUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserManager {
    private static User self;

    public static User getSelf() {
        // An empty nickname is treated as an incomplete record and triggers a reload, so a user
        // without a nickname causes a database query on every call.
        if (self == null || self.getNickName().length() == 0) {
            updateSelf();
        }
        return self;
    }

    public static void updateSelf() {
        QueryBuilder<User> qb = DbUser.getInstance(F.AppContext).getQueryBuilder();
        qb.where(UserDao.Properties.UserId.eq(loadUid()));

        List<User> result = qb.list();
        // Only the first matching row is used; with no match a blank User is cached instead of
        // null.
        if (result != null && result.size() > 0) {
            self = result.get(0);
        } else {
            self = new User();
        }
    }

    public static void savePassword(String changeValue) {
        SpUtil.saveString(SpKey.USER_PASSWORD, changeValue);
    }

    public static String loadPassword() {
        // A missing password or id loads as an empty string rather than null.
        return SpUtil.loadString(SpKey.USER_PASSWORD, "");
    }

    public static void saveFunId(String changeValue) {
        SpUtil.saveString(SpKey.USER_FUNID, changeValue);
    }

    public static String loadFunId() {
        return SpUtil.loadString(SpKey.USER_FUNID, "");
    }

    public static String loadUserSig() {
        return Account.getInstance().getUserSig();
    }

    public static void saveUserSig(String changeValue) {
        SpUtil.saveString(SpKey.USER_USERSIG, "");
    }

    public static void saveEnableRemind(boolean changeValue) {
        SpUtil.saveBoolean(SpKey.REMIND_ENABLE_REMIND, changeValue);
    }

    public static boolean loadEnableRemind() {
        // All three reminder switches default to true until a value has been saved.
        return SpUtil.loadBoolean(SpKey.REMIND_ENABLE_REMIND, true);
    }

    public static void saveEnableRemindSound(boolean changeValue) {
        SpUtil.saveBoolean(SpKey.REMIND_ENABLE_SOUND, changeValue);
    }

    public static boolean loadEnableRemindSound() {
        return SpUtil.loadBoolean(SpKey.REMIND_ENABLE_SOUND, true);
    }

    public static void saveEnableRemindVibrate(boolean changeValue) {
        SpUtil.saveBoolean(SpKey.REMIND_ENABLE_VIBRATE, changeValue);
    }

    public static boolean loadEnableRemindVibrate() {
        return SpUtil.loadBoolean(SpKey.REMIND_ENABLE_VIBRATE, true);
    }

    public static Long loadUid() {
        return Account.getInstance().getUserId();
    }

    public static String loadKey() {
        String key = Account.getInstance().getKey();
        // Any key whose length is not 16 is replaced by a fixed 16-character constant, so callers
        // receive a value of that length.
        if (key.length() != 16) {
            key = "aaaabbbbccccdddd";
        }
        return key;
    }

    public static String loadSKey() {
        return Account.getInstance().getSkey();
    }

    public static String loadToken() {
        return Account.getInstance().getToken();
    }

    public static String loadOpenId() {
        return Account.getInstance().getOpenId();
    }

    public static void clearSelf() {
        self = null;
    }
}
