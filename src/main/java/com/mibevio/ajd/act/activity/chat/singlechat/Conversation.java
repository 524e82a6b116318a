package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * One row of a conversation list. Rows sort by their newest message, newest first; two rows are
 * equal when they are the conversation with the same peer.
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** The peer: the other user's identifier, or the group id. */
    protected String identify;
    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Seconds since the epoch of the newest message, 0 without one.
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract String getLastMessageSummary();

    public abstract String getName();

    /**
     * The head image URL to show, or null.
     */
    public abstract String getAvatar();

    /**
     * Opens the conversation.
     */
    public abstract void navToDetail(Context context);

    @Override
    public int compareTo(Conversation another) {
        long t1 = getLastMessageTime();
        long t2 = another.getLastMessageTime();
        return t1 == t2 ? 0 : (t2 > t1 ? 1 : -1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        return type == that.type && (identify == null ? that.identify == null : identify.equals(that.identify));
    }

    @Override
    public int hashCode() {
        int result = identify == null ? 0 : identify.hashCode();
        return 31 * result + (type == null ? 0 : type.hashCode());
    }
}
