// Backend replacement (the real server can't be had): one JSON reply (code, tip, data).
package com.mibevio.ajd.server;

/**
 * A reply envelope. New and old generations write {"code","tip","data"}; the old service calls
 * (callSevice) read the tip under "desc".
 */
public class Reply {
    public final int code;
    public final String tip;
    public final Object data;

    public Reply(int code, String tip, Object data) {
        this.code = code;
        this.tip = tip == null ? "" : tip;
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }
}
