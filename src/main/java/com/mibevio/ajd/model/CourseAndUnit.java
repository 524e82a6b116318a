package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.Course;

/**
 * A course together with one of its weekly meetings, as the table and today's list show them.
 */
public class CourseAndUnit {

    private final Course course;
    private final CourseUnit courseUnit;

    public CourseAndUnit(Course course, CourseUnit courseUnit) {
        this.course = course;
        this.courseUnit = courseUnit;
    }

    public Course getCourse() {
        return course;
    }

    public CourseUnit getCourseUnit() {
        return courseUnit;
    }
}
