package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * What a chat presenter tells its screen, and the send actions the screen offers.
 */
public interface ChatView extends MvpView {

    /**
     * One new message of the chat (received, or sent by the user).
     */
    void showMessage(TIMMessage message);

    /**
     * Older messages of the chat, newest first.
     */
    void showMessage(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    /**
     * Sends a lollipop.
     */
    void sendBbtText();

    void sendVideo(String fileName);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    /**
     * The user is typing.
     */
    void sending();

    void showDraft(TIMMessageDraft draft);
}
