package com.mibevio.ajd.act.activity.chat.singlechat;

import android.os.Handler;
import android.os.Looper;

import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.service.PersonGetMagic;
import com.mibevio.ajd.service.PersonGetThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the users seen in chats, keyed by IM identifier (the uid as text). Users are looked up
 * through PersonGetMagic; callbacks run on the main thread.
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<OnUserLoaded>> waiting = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnUserLoaded {
        void onUserLoaded(User user);
    }

    private FriendshipInfo() {
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    /**
     * The cached user, or null when it has not been loaded.
     */
    public synchronized User getUser(String identify) {
        return users.get(identify);
    }

    /**
     * The name to show for identify: the cached user's name, else the identifier itself.
     */
    public String getName(String identify) {
        User user = getUser(identify);
        return user == null || user.getShowName() == null || user.getShowName().length() == 0 ? identify : user.getShowName();
    }

    /**
     * The cached user's head image URL, or null.
     */
    public String getAvatar(String identify) {
        User user = getUser(identify);
        return user == null ? null : user.getHeadImage().getImageUrl();
    }

    /**
     * Loads the user unless it is cached, then calls back on the main thread (also for a cached
     * user). A non-numeric identifier is never looked up.
     */
    public void load(final String identify, OnUserLoaded callback) {
        final User cached;
        synchronized (this) {
            cached = users.get(identify);
            if (cached == null) {
                List<OnUserLoaded> list = waiting.get(identify);
                if (list != null) {
                    if (callback != null) {
                        list.add(callback);
                    }
                    return;
                }
                list = new ArrayList<>();
                if (callback != null) {
                    list.add(callback);
                }
                waiting.put(identify, list);
            }
        }
        if (cached != null) {
            if (callback != null) {
                final OnUserLoaded cb = callback;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onUserLoaded(cached);
                    }
                });
            }
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(identify);
        } catch (NumberFormatException e) {
            synchronized (this) {
                waiting.remove(identify);
            }
            return;
        }
        PersonGetMagic.callTask(uid, new PersonGetThread.UpdateUIListener() {
            @Override
            public void onSucc(final User user) {
                final List<OnUserLoaded> list;
                synchronized (FriendshipInfo.this) {
                    users.put(identify, user);
                    list = waiting.remove(identify);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            for (OnUserLoaded cb : list) {
                                cb.onUserLoaded(user);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Response resp) {
                synchronized (FriendshipInfo.this) {
                    waiting.remove(identify);
                }
            }
        });
    }

    public synchronized void clear() {
        users.clear();
        waiting.clear();
    }
}
