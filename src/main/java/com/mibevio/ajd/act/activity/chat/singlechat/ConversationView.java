package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * What a conversation-list presenter tells its screen.
 */
public interface ConversationView extends MvpView {

    /**
     * The user's conversations were read again; each one's last message follows through
     * updateMessage.
     */
    void initView(List<TIMConversation> conversationList);

    /**
     * A conversation's newest message.
     */
    void updateMessage(TIMMessage message);

    /**
     * User names or heads may have changed.
     */
    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void refresh();
}
