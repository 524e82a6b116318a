package com.mibevio.ajd.act.event;

/**
 * The queue of blogs waiting to be sent has changed.
 */
public class BlogPostLaterUpdateEvent {
}
