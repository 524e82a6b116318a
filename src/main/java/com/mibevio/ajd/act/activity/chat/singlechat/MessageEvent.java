package com.mibevio.ajd.act.activity.chat.singlechat;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Passes every message that reaches the logged-in user, and every message the user sends, to its
 * observers as update(this, TIMMessage). Observers are called on the main thread.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        // PushUtils asks Foreground when a message arrives; starting it here lets it follow the
        // screens from the login on.
        Foreground.get();
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        // Other listeners still get the messages.
        return false;
    }

    /**
     * Tells the observers about one message (for example one the user has just sent).
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * Forgets the observers of the ended session's screens. The background notifier (PushUtils)
     * serves every login, so it stays.
     */
    public void clear() {
        deleteObservers();
        addObserver(PushUtils.getInstance());
    }
}
