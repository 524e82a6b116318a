package com.mibevio.ajd.act.activity.chat.singlechat;

import android.util.Log;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Reads the logged-in user's IM conversations for a ConversationView, passes on each new message,
 * and reads them again after a login.
 */
public class ConversationPresenter implements Observer {

    private static final String TAG = "ConversationPresenter";

    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        this.view = view;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            view.updateMessage((TIMMessage) data);
        } else if (observable instanceof RefreshEvent) {
            getConversation();
            view.refresh();
        }
    }

    /**
     * Gives the view the user's conversations (System ones left out), then each one's newest
     * message through updateMessage.
     */
    public void getConversation() {
        List<TIMConversation> list = new ArrayList<>();
        long count = TIMManager.getInstance().getConversionCount();
        for (long i = 0; i < count; i++) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation == null || conversation.getType() == TIMConversationType.System) {
                continue;
            }
            list.add(conversation);
            conversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "get message error " + code + " " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages.size() > 0) {
                        view.updateMessage(timMessages.get(0));
                    }
                }
            });
        }
        view.initView(list);
    }

    /**
     * Takes the conversation off the user's list; the view drops it when that worked.
     */
    public boolean delConversation(TIMConversationType type, String id) {
        boolean done = TIMManager.getInstance().deleteConversation(type, id);
        if (done) {
            view.removeConversation(id);
        }
        return done;
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }
}
