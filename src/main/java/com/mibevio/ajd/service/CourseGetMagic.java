/*
 * Makes concurrent requests for the same course group key share one CourseGetThread instead of
 * each starting its own fetch. A static ConcurrentHashMap maps the id to the thread in flight.
 * callTask either adds the caller's listener to that thread or creates, registers and starts a new
 * one. The thread's own callbacks remove the entry, so a later call starts a fresh fetch. onFailed
 * runs after every failed round, so after the first failure a new call can start a second thread
 * while the first is still retrying.
 */
package com.mibevio.ajd.service;

import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 这个类的目的是保证不会因为同时请求相同的课而资源浪费，比如群聊的时候
 * 通过管理线程，实现 同一个数据只请求一次
 */

public class CourseGetMagic {
    /**
     * Guards only the removal in onSuccess; the map itself is a concurrent map and needs no lock
     * for get or putIfAbsent.
     */
    private static Object lock = new Object();

    private static ConcurrentHashMap<Long,CourseGetThread> list;

    static {
        list = new ConcurrentHashMap<>();
    }


    /**
     * A null listener makes this a no-op, so no fetch is started without someone to receive its
     * result.
     */
    public static void callTask(long objId,CourseGetThread.UpdateUIListener listener){
        if(listener != null){
            // If a thread for objId is already registered, the listener joins it; CourseGetThread
            // replays the stored result if that thread has already finished.
            CourseGetThread courseGetThread = list.get(objId);
            if(courseGetThread != null){
                courseGetThread.addUIListener(listener);
            }else {
                courseGetThread = new CourseGetThread(objId, new CourseGetThread.ThreadGetListener() {
                    @Override
                    public void onSuccess(Course course) {
                        try {
                            synchronized (lock) {
                                // The entry is removed by the returned course's group key, not by
                                // the captured objId, and any exception here is only printed so
                                // the worker can go on to notify listeners.
                                list.remove(course.getGroupkey().longValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(long objId, Response response) {
                        list.remove(objId);
                    }
                });
                // The listener is attached before the thread is published or started, so it cannot
                // miss the result.
                courseGetThread.addUIListener(listener);
                // Two callers at once for the same id: the second joins the first one's thread.
                CourseGetThread running = list.putIfAbsent(objId, courseGetThread);
                // putIfAbsent returned an existing thread, so the new one is dropped unstarted and
                // the listener moves to the winner.
                if (running != null) {
                    running.addUIListener(listener);
                } else {
                    courseGetThread.start();
                }
            }
        }
    }


}
