package com.mibevio.ajd.act.event;

/**
 * The lollipop count of a user changed.
 */
public class LolipopCountChangedEvent {
    public final long uid;

    public LolipopCountChangedEvent(long uid) {
        this.uid = uid;
    }
}
