package com.mibevio.ajd.act.event;

/**
 * The account has been blacklisted.
 */
public class YouAreInBlackEvent {
}
