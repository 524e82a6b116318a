/*
 * Keeps one lazily loaded course table in a static field. The first getInstance call parses the
 * JSON stored under the course-table preference key. setCourseTable replaces the cached table, and
 * save2SP writes the current cached table back as JSON. Every other method reads through
 * getInstance, so it sees changes that have not yet been saved.
 */
package com.mibevio.ajd;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.CourseAndUnit;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.CourseUnit;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理课程
 */
public class CourseManager {

    private static CourseTable courseTable;

    /**
     * 从SP取出课程表
     */
    public static CourseTable getInstance() {
        if (courseTable == null) {
            String sp = SpUtil.loadString(SpKey.COURSE_TABLE_STRING);

            // Json2T is given a fresh CourseTable as its fallback, and the null check after it
            // means getInstance never returns null.
            courseTable = JsonUtil.Json2T(sp, CourseTable.class, new CourseTable());
            if (courseTable == null) {
                courseTable = new CourseTable();
            }
        }
        return courseTable;
    }


    /**
     * Builds one pair for each unit whose isToday is true, in course order then unit order; if no
     * unit matches, the result is an empty list.
     */
    public static List<CourseAndUnit> getTodayCau() {

        List<CourseAndUnit> cauList = new ArrayList<>();

        List<Course> courseList = CourseManager.getInstance().getCourseList();
        for (Course course : courseList) {
            for (CourseUnit courseUnit : course.getUnitList()) {
                if (courseUnit.isToday()) {
                    CourseAndUnit cau = new CourseAndUnit(course, courseUnit);
                    cauList.add(cau);
                }
            }
        }
        return cauList;
    }

    public static void setCourseTable(CourseTable courseTable) {
        CourseManager.courseTable = courseTable;
    }

    public static void save2SP() {
        SpUtil.saveString(SpKey.COURSE_TABLE_STRING, JsonUtil.Object2Json(courseTable));
    }

    /**
     * Unit start numbers are 1-based: a unit starting at 1 reads time slot index 0, so start must
     * lie between 1 and the size of the time list.
     */
    public static int getCTimeType(CourseUnit courseUnit) {
        return CourseManager.getInstance().getTimeList()
                .get(courseUnit.getStart() - 1)
                .getType();
    }
}
