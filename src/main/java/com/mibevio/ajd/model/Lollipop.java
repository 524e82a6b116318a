package com.mibevio.ajd.model;

/**
 * Answer to sending a lollipop: how many the sender has left and the Ext that goes to the
 * receiver as a chat message.
 */
public class Lollipop extends DoObject {

    private Integer lastCount;
    private Ext ext;

    public int getLastCount() {
        return tokay(lastCount);
    }

    public void setLastCount(Integer lastCount) {
        this.lastCount = lastCount;
    }

    /**
     * Never null: an answer without one gives an empty Ext, which is kept.
     */
    public Ext getExt() {
        if (ext == null) {
            ext = new Ext();
        }
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }
}
