/*
 * Carries the id of the user whose profile changed, for subscribers to read.
 */
package com.mibevio.ajd.act.event;

/**
 * A user's profile changed.
 */
public class UserInfoChangedEvent {
    private Long userId;

    public UserInfoChangedEvent(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
