package com.mibevio.ajd.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.mibevio.ajd.CourseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * One weekly meeting of a course: on dayOfWeek (1 Monday .. 7 Sunday), periods start to end
 * (1-based, inclusive), in place, in the teaching weeks of weekList. An empty weekList means every
 * week.
 */
public class CourseUnit extends DoObject {

    private static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private Integer dayOfWeek;
    private Integer start;
    private Integer end;
    private String place;
    private List<Integer> weekList;
    /**
     * Display colour, set by the table view; not part of the server data.
     */
    private int color;

    public int getDayOfWeek() {
        return tokay(dayOfWeek);
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getStart() {
        return tokay(start);
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    /**
     * The last period; a unit without one ends where it starts.
     */
    public int getEnd() {
        int e = tokay(end);
        return e < getStart() ? getStart() : e;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public String getPlace() {
        return tokay(place);
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public List<Integer> getWeekList() {
        if (weekList == null) {
            weekList = new ArrayList<Integer>();
        }
        return weekList;
    }

    public void setWeekList(List<Integer> weekList) {
        this.weekList = weekList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Whether the unit meets in teaching week weekNo.
     */
    public boolean isChoosedWeek(int weekNo) {
        return getWeekList().isEmpty() || getWeekList().contains(weekNo);
    }

    /**
     * Whether the unit meets today: today's weekday in the current teaching week.
     */
    @JSONField(serialize = false)
    public boolean isToday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1; here Monday is 1 and Sunday 7.
        int dayNo = today == Calendar.SUNDAY ? 7 : today - 1;
        return getDayOfWeek() == dayNo
                && isChoosedWeek(CourseManager.getInstance().getCurrentWeekNo());
    }

    /**
     * Day and periods, e.g. "周一 第1-2节 (1-16周)".
     */
    @JSONField(serialize = false)
    public String getSmartStringB() {
        String s = "";
        if (getDayOfWeek() >= 1 && getDayOfWeek() <= 7) {
            s = "周" + DAY_NAMES[getDayOfWeek() - 1] + " ";
        }
        s += getSmartStringC();
        String weeks = getWeekString();
        if (weeks.length() > 0) {
            s += " (" + weeks + "周)";
        }
        return s;
    }

    /**
     * Periods only, e.g. "第1-2节" or "第3节".
     */
    @JSONField(serialize = false)
    public String getSmartStringC() {
        if (getEnd() > getStart()) {
            return "第" + getStart() + "-" + getEnd() + "节";
        }
        return "第" + getStart() + "节";
    }

    /**
     * The teaching weeks as ranges, e.g. "1-8,10,12-16"; "" for every week.
     */
    @JSONField(serialize = false)
    public String getWeekString() {
        List<Integer> weeks = new ArrayList<Integer>(getWeekList());
        Collections.sort(weeks);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < weeks.size()) {
            int from = weeks.get(i);
            int to = from;
            while (i + 1 < weeks.size() && weeks.get(i + 1) <= to + 1) {
                i++;
                to = weeks.get(i);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(from == to ? "" + from : from + "-" + to);
            i++;
        }
        return sb.toString();
    }
}
