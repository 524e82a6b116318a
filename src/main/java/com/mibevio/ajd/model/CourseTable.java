package com.mibevio.ajd.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.mibevio.ajd.model.dbmodel.Course;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The user's course table: the courses with their weekly units, the first day of teaching week 1
 * (startDate, ms) and the daily period times (timeList, period 1 first).
 */
public class CourseTable extends DoObject {

    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private Long startDate;
    private List<Course> courseList;
    private List<PeriodTime> timeList;

    public long getStartDate() {
        return tokay(startDate);
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public List<Course> getCourseList() {
        if (courseList == null) {
            courseList = new ArrayList<Course>();
        }
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public List<PeriodTime> getTimeList() {
        if (timeList == null) {
            timeList = new ArrayList<PeriodTime>();
        }
        return timeList;
    }

    public void setTimeList(List<PeriodTime> timeList) {
        this.timeList = timeList;
    }

    /**
     * The teaching week of today, counted from 1: days 0 to 6 after startDate are week 1.
     */
    @JSONField(serialize = false)
    public int getCurrentWeekNo() {
        long now = System.currentTimeMillis();
        long diff = now - getStartDate();
        return (int) ((diff < 0 ? diff - WEEK_MS + 1 : diff) / WEEK_MS) + 1;
    }

    /**
     * Where today's clock stands in the period times: "I" and the period during a period, "B" and
     * the next period before it (also in a break), "" after the last one or without times.
     * Example: at 10:05 with period 3 from 10:10 it gives "B3".
     */
    @JSONField(serialize = false)
    public String getCurTimeJie() {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        List<PeriodTime> list = getTimeList();
        for (int i = 0; i < list.size(); i++) {
            int begin = toMinutes(list.get(i).getStartTime());
            int end = toMinutes(list.get(i).getEndTime());
            if (begin < 0 || end < 0) {
                continue;
            }
            if (now < begin) {
                return "B" + (i + 1);
            }
            if (now <= end) {
                return "I" + (i + 1);
            }
        }
        return "";
    }

    /**
     * When the unit's first period begins, "HH:mm"; "" when the table has no time for it.
     */
    public String getStartTimeStr(CourseUnit unit) {
        int i = unit.getStart() - 1;
        return i >= 0 && i < getTimeList().size() ? getTimeList().get(i).getStartTime() : "";
    }

    /**
     * When the unit's last period ends, "HH:mm"; "" when the table has no time for it.
     */
    public String getEndTimeStr(CourseUnit unit) {
        int i = unit.getEnd() - 1;
        return i >= 0 && i < getTimeList().size() ? getTimeList().get(i).getEndTime() : "";
    }

    /**
     * Marks the course as joined to its group chat.
     */
    public void joinCourseChat(Long courseId) {
        setInGroup(courseId, 1);
    }

    /**
     * Marks the course as having left its group chat.
     */
    public void quiteCourseChat(Long courseId) {
        setInGroup(courseId, 0);
    }

    private void setInGroup(Long courseId, int inGroup) {
        for (Course course : getCourseList()) {
            if (course.getCourseId().equals(courseId)) {
                course.setInGroup(inGroup);
            }
        }
    }

    /**
     * "HH:mm" as minutes of the day, -1 when it is not such a time.
     */
    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The time of one period of the day. type tells the part of the day: 1 morning,
     * 2 afternoon, 3 evening.
     */
    public static class PeriodTime extends DoObject {

        private Integer type;
        private String startTime;
        private String endTime;

        public int getType() {
            return tokay(type);
        }

        public void setType(Integer type) {
            this.type = type;
        }

        /**
         * "HH:mm".
         */
        public String getStartTime() {
            return tokay(startTime);
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * "HH:mm".
         */
        public String getEndTime() {
            return tokay(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
