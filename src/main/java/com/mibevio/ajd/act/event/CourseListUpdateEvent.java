package com.mibevio.ajd.act.event;

/**
 * The course list changed (table fetched, group joined).
 */
public class CourseListUpdateEvent {
}
