/*
 * Orders the course units that share a timetable cell for the multi-course list. Units not in the
 * given week come before those in it, then units are ordered by day of week, then by period span.
 * Any exception, such as an argument that is not a CourseAndUnit, is printed and the pair is
 * treated as equal.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import com.mibevio.ajd.model.CourseAndUnit;

import java.util.Comparator;

/**
 * Description：
 * 课程时间安排多重点击时，排序的比较器
 */
public class CourseUnitComparator implements Comparator {
    int currentWeekNo;

    /**
     * 构造时需要传入当前周
     * @param currentWeekNo
     */
    public CourseUnitComparator(int currentWeekNo) {
        this.currentWeekNo = currentWeekNo;
    }

    @Override
    public int compare(Object o1, Object o2) {

        try {
            CourseAndUnit cau1 = (CourseAndUnit) o1;
            CourseAndUnit cau2 = (CourseAndUnit) o2;


            boolean isThisWeekCau1 = cau1.getCourseUnit().isChoosedWeek(currentWeekNo);
            boolean isThisWeekCau2 = cau2.getCourseUnit().isChoosedWeek(currentWeekNo);
            if (isThisWeekCau1 && !isThisWeekCau2)
                return 1;
            if (!isThisWeekCau1 && isThisWeekCau2)
                return -1;

            if(cau1.getCourseUnit().getDayOfWeek()!=cau2.getCourseUnit().getDayOfWeek())
                return cau1.getCourseUnit().getDayOfWeek() > cau2.getCourseUnit().getDayOfWeek() ? 1 : -1;



            // The product is positive only when start and end both differ in the same direction,
            // so neither span contains the other, and those are ordered by earlier start. Periods
            // 1-2 against 3-4 give (-2)*(-2)=4, so 1-2 comes first.
            if((cau1.getCourseUnit().getStart()-cau2.getCourseUnit().getStart())*(cau1.getCourseUnit().getEnd()-cau2.getCourseUnit().getEnd())>0)
                return cau1.getCourseUnit().getStart() < cau2.getCourseUnit().getStart() ? -1:1;


            // Here one span contains the other or the two match, and the wider one sorts later.
            // For 1-4 against 2-3 the product is (-1)*(1)=-1, then start 1<2 returns 1, so 2-3
            // comes first. When starts are equal, the later end goes last.
            if (cau1.getCourseUnit().getStart() < cau2.getCourseUnit().getStart())
                return 1;
            if (cau1.getCourseUnit().getStart() > cau2.getCourseUnit().getStart())
                return -1;
            if (cau1.getCourseUnit().getEnd() > cau2.getCourseUnit().getEnd())
                return 1;
            if (cau1.getCourseUnit().getEnd() < cau2.getCourseUnit().getEnd())
                return -1;



        } catch (Exception e) {
            e.printStackTrace();
        }



        return 0;
    }
}
