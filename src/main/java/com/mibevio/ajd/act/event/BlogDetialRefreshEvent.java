package com.mibevio.ajd.act.event;

/**
 * The open blog detail should load its comments again.
 */
public class BlogDetialRefreshEvent {
}
