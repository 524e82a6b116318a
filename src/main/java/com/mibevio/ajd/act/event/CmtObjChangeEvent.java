package com.mibevio.ajd.act.event;

/**
 * The person a new comment answers has changed.
 */
public class CmtObjChangeEvent {
    private String objNick;
    private long objId;

    public CmtObjChangeEvent(String objNick, long objId) {
        this.objNick = objNick;
        this.objId = objId;
    }

    public String getObjNick() {
        return objNick;
    }

    public long getObjId() {
        return objId;
    }
}
