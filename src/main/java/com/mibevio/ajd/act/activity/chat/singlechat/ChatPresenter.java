package com.mibevio.ajd.act.activity.chat.singlechat;

import android.util.Log;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Works one IM conversation for a ChatView: sends, pages through the history, marks messages read
 * and keeps the draft. Between start and stop it shows the conversation's new messages.
 */
public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    /** Messages fetched per page. */
    private static final int LAST_MESSAGE_NUM = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private boolean isGettingMessage = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * Starts showing new messages, loads the newest page and the draft.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMMessageDraft draft = conversation.getDraft();
        if (draft != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Sends message; the view hears the result. A message the server took is shown at once (as
     * sending) here and in the conversation lists.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
        if (message != null && message.getConversation() != null) {
            MessageEvent.getInstance().onNewMessage(message);
        }
    }

    /**
     * Loads the page of messages before last (the newest page when last is null) into the view.
     * A request while one is running is dropped.
     */
    public void getMessage(final TIMMessage last) {
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        conversation.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
                Log.d(TAG, "get message error " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGettingMessage = false;
                view.showMessage(timMessages);
                if (last == null) {
                    readMessages();
                }
            }
        });
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    /**
     * Keeps text as the conversation's draft; empty text removes it.
     */
    public void saveDraft(String text) {
        if (text == null || text.length() == 0) {
            conversation.setDraft(null);
        } else {
            TIMMessageDraft draft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            draft.addElem(elem);
            conversation.setDraft(draft);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) data;
            TIMConversation c = msg.getConversation();
            if (c != null && c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer())) {
                view.showMessage(msg);
                readMessages();
            }
        }
    }
}
