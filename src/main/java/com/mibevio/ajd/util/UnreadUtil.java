package com.mibevio.ajd.util;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Topic;

import java.util.List;

/**
 * Counts behind the red dots of the main tabs, read from stored state.
 */
public class UnreadUtil {

    /**
     * Unread blog messages (comments, likes, mentions), as last counted by the server.
     */
    public static int loadDynamicMsgUnreadCount() {
        return SpUtil.loadInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, 0);
    }

    public static void saveDynamicMsgUnreadCount(int count) {
        SpUtil.saveInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, count);
    }

    /**
     * Settings that want attention: 1 while the account has neither a phone number nor a mail
     * bound, else 0.
     */
    public static int loadSettingUnreadCount() {
        String phone = UserManager.getSelf().getPhoneNumber();
        String mail = SpUtil.loadString(SpKey.MAIL);
        return StringUtil.isDoBlank(phone) && StringUtil.isBlank(mail) ? 1 : 0;
    }

    /**
     * Square tab: the unread blog messages.
     */
    public static int getSquareUnreadCount() {
        return loadDynamicMsgUnreadCount();
    }

    /**
     * Discover tab: new posts in the stored topic list.
     */
    public static int getDiscoverUnreadCount() {
        List<Topic> topics = JsonUtil.string2List(SpUtil.loadString(SpKey.TOPICGROUP_LIST_STRING), Topic.class);
        int count = 0;
        for (Topic topic : topics) {
            count += topic.getNewContentCount();
        }
        return count;
    }

    /**
     * Mine tab: the settings count, plus 1 while the lollipop entry has never been opened.
     */
    public static int getMineUnreadCount() {
        int count = loadSettingUnreadCount();
        if (!SpUtil.loadBoolean(SpKey.MINE_LOLLIPOP_CLICKED, false)) {
            count++;
        }
        return count;
    }
}
