/*
 * Keeps lazily filled lists for the communication screen: one-to-one conversations, group
 * conversations of joined courses, unjoined courses and today's course units. It also derives
 * unread counts and display flags from them. Each getter builds its list on first use, when the
 * list is empty, or when reget is true, and otherwise returns the same cached instance. Callers
 * therefore hold a reference that later refills change in place. refreshListView refills both
 * conversation lists on a worker thread and then asks the view to redraw through the handler.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.os.Handler;
import android.util.Pair;

import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.CourseAndUnit;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.util.ConversationComparator;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.ThreadUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

    public Presenter(IView iView) {
        super(iView);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this presenter.
     * refreshListView relies on it to return to that thread before touching the view.
     */
    public Handler handler = new Handler();

    /**
     * These lists stay null until their getter first runs; code should read them through the
     * getters.
     */
    public List<TIMConversation> singleConversationList;
    List<Course> unjoinedCouseList;
    List<TIMConversation> courseConversationList;
    List<CourseAndUnit> todayList;
    List<Course> joinedCouseList;

    public List<TIMConversation> getSingleConversationList(boolean reget) {
        if (singleConversationList == null) {
            singleConversationList = new ArrayList<>();
        }

        // An empty list counts as not loaded, so an empty result is fetched again on every call
        // even when reget is false.
        if (singleConversationList.size() == 0 || reget) {
            singleConversationList.clear();
            singleConversationList.addAll(loadConversationsWithRecentChat(TIMConversationType.C2C));

        }

        return singleConversationList;
    }


    public List<TIMConversation> getCourseConversationList(boolean reget) {
        if (courseConversationList == null) {
            courseConversationList = new ArrayList<>();
        }

        if (courseConversationList.size() == 0 || reget) {
            courseConversationList.clear();

            List<Course> courseList = CourseManager.getInstance().getCourseList();
            for (Course course : courseList) {
                // Only courses with getInGroup() equal to 1 get a group conversation;
                // getUnjoinedCouseList takes those equal to 0. Any other value falls into neither
                // list.
                if (course.getInGroup()==1){
                    // The group conversation is looked up by the course's group key turned into a
                    // string.
                    TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.Group, "" + course.getGroupkey());
                    courseConversationList.add(con);
                }
            }

            // Order comes from ConversationComparator; it is applied only when the list is
            // rebuilt.
            Collections.sort(courseConversationList,new ConversationComparator());
        }

        return courseConversationList;
    }

    //当天课程的课程转化成当天的cau ,获取今日课程单元块
    public List<CourseAndUnit> getTodayList(boolean reget) {
        if (todayList==null){
            todayList=new ArrayList<>();
        }
        if (todayList.size()==0||reget){
            todayList.clear();
            todayList.addAll(CourseManager.getTodayCau());
        }
        // Sorting runs on every call, cached or not, by unit start ascending. Starts 3, 1, 2
        // become 1, 2, 3, and equal starts keep their order because Collections.sort is stable.
        Comparator<CourseAndUnit> comparator = new Comparator<CourseAndUnit>() {
            @Override
            public int compare(CourseAndUnit o1, CourseAndUnit o2) {
                return o1.getCourseUnit().getStart() > o2.getCourseUnit().getStart() ? 1 : (o1.getCourseUnit().getStart() < o2.getCourseUnit().getStart() ? -1 : 0);
            }
        };
        Collections.sort(todayList,comparator);
        return todayList;
    }

    public List<Course> getUnjoinedCouseList(boolean reget) {
        if (unjoinedCouseList == null) {
            unjoinedCouseList = new ArrayList<>();
        }

        if (unjoinedCouseList.size() == 0 || reget) {
            unjoinedCouseList.clear();

            List<Course> courseList = CourseManager.getInstance().getCourseList();
            for (Course course : courseList) {
                if (course.getInGroup()==0){
                    unjoinedCouseList.add(course);
                }
            }
        }
        return unjoinedCouseList;
    }

    private List<TIMConversation> loadConversationsWithRecentChat(TIMConversationType timConversationType) {
        return null;
    }

    /**
     * Orders pairs newest first by their Long timestamp. Timestamps 100 and 200 sort as 200 then
     * 100, and equal stamps compare as 0.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, TIMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, TIMConversation>>() {
            @Override
            public int compare(Pair<Long, TIMConversation> con1, Pair<Long, TIMConversation> con2) {
                long timeStamp1 = con1.first;
                long timeStamp2 = con2.first;
                if (timeStamp1 == timeStamp2)
                    return 0;
                return (timeStamp2 > timeStamp1 ? 1 : -1);
            }
        });
    }


    //获取群组聊天的的未读数量
    public int getCourseUnreadCount() {
        int count = 0;
        // Reads the cached list, so counts reflect the last refill unless the list was empty.
        List<TIMConversation> list = getCourseConversationList(false);
        for (TIMConversation con : list) {
            count += con.getUnreadMessageNum();
        }
        return count;
    }

    //获取单聊的未读条数
    public int getSingleUnreadCount() {
        int count = 0;
        List<TIMConversation> list = getSingleConversationList(false);
        for (TIMConversation con : list) {
            count += con.getUnreadMessageNum();
        }
        return count;
    }

    //刷新列表界面
    public void refreshListView() {
        // The view is updated only after both lists are refilled, and only on the handler's
        // thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                getSingleConversationList(true);
                getCourseConversationList(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().updateUI();
                    }
                });
            }
        });
    }

    //获取总的未读消息
    public int getUnreadCount(){
        return getCourseUnreadCount()+getSingleUnreadCount();
    }

    //是否展示课表引导页
    public boolean showGuide(){
        // The course table guide is wanted when CourseManager holds no time entries.
        return CourseManager.getInstance().getTimeList().size()==0;
    }

    //群聊是否已经看过,是否还有新消息,以及是否是首次加入群组
    public boolean showGroupChatLayout(boolean alreadyGroup) {
        boolean seen = SpUtil.loadBoolean(SpKey.COMMUNICATION_COURSECHAT_SEEN, false);
        // True when the group chat was never marked seen, when only group chats have unread
        // messages, or when alreadyGroup is passed. With seen true, single unread 0 and course
        // unread 2 it returns true. With single unread 1 it returns false unless alreadyGroup is
        // true.
        return !seen || (getSingleUnreadCount() == 0 && getCourseUnreadCount() > 0) || alreadyGroup;
    }

    //是否展示未加入的课程群聊列表
    public boolean showUnjoinLayout() {
        // True as soon as one course has getInGroup() equal to 0.
        return getUnjoinedCouseList(false).size()!=0;
    }
}
