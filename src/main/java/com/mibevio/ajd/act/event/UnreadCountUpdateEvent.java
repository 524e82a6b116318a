package com.mibevio.ajd.act.event;

/**
 * Unread counts changed; each subscriber reads its own count again.
 */
public class UnreadCountUpdateEvent {
}
