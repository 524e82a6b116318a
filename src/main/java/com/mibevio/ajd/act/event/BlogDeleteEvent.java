package com.mibevio.ajd.act.event;

/**
 * A blog was deleted.
 */
public class BlogDeleteEvent {
    public long id;

    public BlogDeleteEvent(long id) {
        this.id = id;
    }
}
