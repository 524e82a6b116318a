/*
 * Worker behind CourseGetMagic that produces one Course per instance. run first reads DbCourse
 * and, if nothing is found there, posts CourseGetByGroupkey and saves the parsed course. The
 * fields finished, resultCourse and resultResponse are guarded by the monitor of uiListenerList.
 * addUIListener either queues a listener or, once finish has recorded the outcome, replays it, and
 * finish hands back a copy of the queue so callbacks run outside the lock. threadListener is told
 * first, once on success and once on every failed round.
 */
package com.mibevio.ajd.service;

import android.util.Log;

import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one course by group key, checking the local database before the network, for up to three
 * rounds. Listeners are called on this worker thread, not on the UI thread. A listener added after the
 * result is known is called at once on the thread that adds it.
 */
public class CourseGetThread extends Thread {
    private static final String TAG = "CourseGetThread";

    /**
     * The group key used both for the database lookup and for the network request.
     */
    long objId;
    CourseGetThread.ThreadGetListener threadListener;
    List<UpdateUIListener> uiListenerList;
    /**
     * Set once, by finish; until then addUIListener queues, and from then on it answers directly.
     */
    private boolean finished;
    private Course resultCourse;
    private Response resultResponse;

    public CourseGetThread(long objId, CourseGetThread.ThreadGetListener listener){
        this.uiListenerList = new ArrayList<>();
        this.objId = objId;
        threadListener = listener;
    }

    /**
     * The result is read under the lock but the listener is called outside it. A non-null course
     * means success, matching finish(course, null) against finish(null, response).
     */
    public void addUIListener(UpdateUIListener l){
        Course course;
        Response response;
        synchronized (uiListenerList) {
            if (!finished) {
                uiListenerList.add(l);
                return;
            }
            course = resultCourse;
            response = resultResponse;
        }
        if (course != null) {
            l.onSucc(course);
        } else {
            l.onFail(response);
        }
    }

    /**
     * Returns a copy taken in the same locked step that sets finished. Listeners in the copy are
     * called by run and later ones by addUIListener, so each listener is called exactly once.
     */
    private List<UpdateUIListener> finish(Course course, Response response) {
        synchronized (uiListenerList) {
            finished = true;
            resultCourse = course;
            resultResponse = response;
            return new ArrayList<>(uiListenerList);
        }
    }

    @Override
    public void run() {
        // tryNum-- > 0 tests before decrementing, so the body runs three times with tryNum equal
        // to 2, 1 and 0 inside it.
        int tryNum = 3;
        Response response;
        while (tryNum-->0) {
            Log.v(TAG, "run_先查数据库_" + objId);
            // Every round re-reads the database first, so a course saved by another path between
            // rounds is picked up.
            Course course = DbCourse.getInstance().loadOneByGroupkey(objId);
            Log.v(TAG, "run_先查数据库2_" + objId);
            // A course with an empty name counts as not found; the loaded object and its name are
            // dereferenced directly.
            if (course.getName().length() > 0) {
                Log.v(TAG, "run_先查数据库_查到了_" + objId);
                // threadListener runs before the UI listeners, so CourseGetMagic drops its map
                // entry before any UI callback fires.
                threadListener.onSuccess(course);
                for (UpdateUIListener l : finish(course, null)) {
                    Log.v(TAG, "run_先查数据库_查到了_更新_" + objId);
                    l.onSucc(course);
                }
                break;
            }
            // 再去网上拉 ;找到一个立刻更新所有进程
            Log.v(TAG, "run_再去网上拉_" + objId);
            response = Network.post(RequestFactoryCourse.CourseGetByGroupkey(objId));
            if(response.isSucc()){
                Log.v(TAG, "run_再去网上拉_成功" + objId);
                // Json2T falls back to the fresh Course passed in, and saving it lets the next
                // lookup by this group key be served from the database.
                course = JsonUtil.Json2T(response.getDataString(),Course.class,new Course());
                DbCourse.getInstance().saveOne(course);
                threadListener.onSuccess(course);
                for (UpdateUIListener l : finish(course, null)) {
                    l.onSucc(course);
                }
                break;
            }else {
                Log.v(TAG, "run_再去网上拉_失败" + objId);
                // Called on every failed round, not only the last.
                threadListener.onFailed(objId,response);
                // Only the last round, where tryNum is 0, reports failure to UI listeners, with
                // that round's response; earlier failures just loop back to the database check.
                if(tryNum==0){
                    for (UpdateUIListener l : finish(null, response)) {
                        l.onFail(response);
                    }
                }
            }
        }
    }


    /**
     * ThreadGetListener carries the bookkeeping callbacks used by CourseGetMagic, while
     * UpdateUIListener is what callers register through addUIListener.
     */
    public interface ThreadGetListener{
        public void onSuccess(Course course);
        public void onFailed(long objId,Response response);
    }
    public interface UpdateUIListener{
        public void onSucc(Course course);
        public void onFail(Response response);
    }
}
