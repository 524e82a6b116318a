package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;

import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * A C2C or group conversation of the list, with the newest message known for it.
 */
public class NomalConversation extends Conversation {

    private final TIMConversation conversation;
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getTime();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        conversation.setReadMessage();
    }

    /**
     * The newest message's summary; in a group, someone else's message starts with their name.
     */
    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) {
            return "";
        }
        String summary = lastMessage.getSummary();
        if (type == TIMConversationType.Group && !lastMessage.isSelf()) {
            return FriendshipInfo.getInstance().getName(lastMessage.getSender()) + ": " + summary;
        }
        return summary;
    }

    @Override
    public String getName() {
        return type == TIMConversationType.Group ? GroupInfo.getInstance().getName(identify)
                : FriendshipInfo.getInstance().getName(identify);
    }

    @Override
    public String getAvatar() {
        return type == TIMConversationType.C2C ? FriendshipInfo.getInstance().getAvatar(identify) : null;
    }

    /**
     * Opens the chat the way the rest of the app does; a peer that is no number opens it
     * directly.
     */
    @Override
    public void navToDetail(Context context) {
        long id;
        try {
            id = Long.parseLong(identify);
        } catch (NumberFormatException e) {
            ChatActivitys.navToChat(context, identify, type);
            return;
        }
        if (type == TIMConversationType.Group) {
            ListenerFactory_Chat.jumpGroupChat(context, id);
        } else {
            ListenerFactory_Chat.jumpSingleChat(context, id);
        }
    }
}
