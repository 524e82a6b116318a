/*
 * Runs background tasks on a shared thread pool created when the class loads.
 */
package com.mibevio.ajd.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    private static final int MAX_THREAD_COUNT = 10;
    private static ExecutorService threadCache;
    private static Executor exec;
    static {
        int core = 5;
        // Because the queue is unbounded, the pool never grows past its 5 core threads; extra
        // tasks wait in the queue.
        threadCache = new ThreadPoolExecutor(core, MAX_THREAD_COUNT, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        exec = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable runnable) {
        // submit keeps a task's exception inside the discarded Future, so a failing runnable stays
        // silent.
        threadCache.submit(runnable);
    }

}
