package com.mibevio.ajd.act.event;

/**
 * The follow/friend lists changed.
 */
public class RelationListUpdateEvent {
}
