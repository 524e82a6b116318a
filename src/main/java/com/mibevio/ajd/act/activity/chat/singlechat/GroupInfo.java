package com.mibevio.ajd.act.activity.chat.singlechat;

import android.os.Handler;
import android.os.Looper;

import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.service.CourseGetMagic;
import com.mibevio.ajd.service.CourseGetThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the course groups seen in chats, keyed by group id (the course's group key as text).
 * Courses are looked up through CourseGetMagic; callbacks run on the main thread.
 */
public class GroupInfo {

    private static GroupInfo instance;

    private final Map<String, Course> groups = new HashMap<>();
    private final Map<String, List<OnGroupLoaded>> waiting = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnGroupLoaded {
        void onGroupLoaded(Course course);
    }

    private GroupInfo() {
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * The name to show for the group: the cached course name, else the group id itself.
     */
    public synchronized String getName(String groupId) {
        Course course = groups.get(groupId);
        return course == null || course.getName() == null || course.getName().length() == 0 ? groupId : course.getName();
    }

    /**
     * The cached course, or null when it has not been loaded.
     */
    public synchronized Course getCourse(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Loads the course unless it is cached, then calls back on the main thread (also for a
     * cached course). A non-numeric group id is never looked up.
     */
    public void load(final String groupId, OnGroupLoaded callback) {
        final Course cached;
        synchronized (this) {
            cached = groups.get(groupId);
            if (cached == null) {
                List<OnGroupLoaded> list = waiting.get(groupId);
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
                waiting.put(groupId, list);
            }
        }
        if (cached != null) {
            if (callback != null) {
                final OnGroupLoaded cb = callback;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onGroupLoaded(cached);
                    }
                });
            }
            return;
        }
        long key;
        try {
            key = Long.parseLong(groupId);
        } catch (NumberFormatException e) {
            synchronized (this) {
                waiting.remove(groupId);
            }
            return;
        }
        CourseGetMagic.callTask(key, new CourseGetThread.UpdateUIListener() {
            @Override
            public void onSucc(final Course course) {
                final List<OnGroupLoaded> list;
                synchronized (GroupInfo.this) {
                    groups.put(groupId, course);
                    list = waiting.remove(groupId);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            for (OnGroupLoaded cb : list) {
                                cb.onGroupLoaded(course);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Response response) {
                synchronized (GroupInfo.this) {
                    waiting.remove(groupId);
                }
            }
        });
    }

    public synchronized void clear() {
        groups.clear();
        waiting.clear();
    }
}
