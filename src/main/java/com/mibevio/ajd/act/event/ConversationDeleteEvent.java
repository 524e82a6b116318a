package com.mibevio.ajd.act.event;

/**
 * A conversation was removed; lists of conversations should reload.
 */
public class ConversationDeleteEvent {
}
