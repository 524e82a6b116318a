/*
 * Stand-in for the Tencent IM SDK (can't be had): the entry to the local IM server (see
 * TIMLocalServer). Login checks nothing beyond a non-empty identifier; the signature is not
 * verified. Conversations got here belong to the logged-in user. Messages that reach that user
 * go to the message listeners on the main thread.
 */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_INVALID_IDENTIFIER = 70013;
    private static final String VERSION = "local-1.0";
    private static final String STORE_FILE = "tim_local_server.json";
    private static final TIMManager instance = new TIMManager();

    private volatile String loginUser;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private TIMRefreshListener refreshListener;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * Opens the store kept in the app's files folder. Opening another store (another app data
     * folder) ends the current login.
     */
    public void init(Context context) {
        File store = new File(context.getFilesDir(), STORE_FILE);
        if (TIMLocalServer.get().open(store)) {
            loginUser = null;
        }
    }

    /**
     * Logs user in (replacing any user logged in before), then answers and tells the refresh
     * listener. An empty identifier is refused.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        String id = user == null ? null : user.getIdentifier();
        if (id == null || id.trim().length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(ERR_INVALID_IDENTIFIER, "identifier is empty");
                    }
                }
            });
            return;
        }
        loginUser = id.trim();
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    /**
     * The identifier of the logged-in user, or null.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * The logged-in user's conversation with peer; getting it adds it to the user's list (for a
     * group, this makes the user a member who receives its messages).
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        if (me != null && type != TIMConversationType.System && peer != null && peer.length() > 0) {
            TIMLocalServer.get().join(me, type, peer);
        }
        return new TIMConversation(me, type, peer);
    }

    /**
     * How many conversations the logged-in user has.
     */
    public long getConversionCount() {
        String me = loginUser;
        return me == null ? 0 : TIMLocalServer.get().conversationsOf(me).size();
    }

    /**
     * The logged-in user's conversation at index, the one with the latest message first; null
     * when there is none.
     */
    public TIMConversation getConversationByIndex(long index) {
        String me = loginUser;
        if (me == null) {
            return null;
        }
        List<String> keys = TIMLocalServer.get().conversationsOf(me);
        if (index < 0 || index >= keys.size()) {
            return null;
        }
        String key = keys.get((int) index);
        int colon = key.indexOf(':');
        return new TIMConversation(me, TIMConversationType.valueOf(key.substring(0, colon)), key.substring(colon + 1));
    }

    /**
     * Takes the conversation off the logged-in user's list; the messages stay. A new message
     * brings it back. False when it was not listed.
     */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        String me = loginUser;
        return me != null && peer != null && TIMLocalServer.get().leave(me, type, peer);
    }

    /**
     * Hands msg to the message listeners on the main thread when it reaches the logged-in user.
     */
    void deliver(final TIMMessage msg) {
        if (!TIMLocalServer.get().reaches(msg, loginUser)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = Collections.singletonList(msg);
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
    }
}
