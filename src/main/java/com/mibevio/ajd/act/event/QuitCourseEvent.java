package com.mibevio.ajd.act.event;

/**
 * The user left a course group.
 */
public class QuitCourseEvent {
}
