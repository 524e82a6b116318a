// Backend replacement (the real server can't be had): a refusal thrown from inside a handler.
package com.mibevio.ajd.server;

/**
 * Thrown by {@link Call#requireUser()} and the parameter checks; the server answers it as
 * {"code":code,"tip":tip}.
 */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String tip) {
        super(tip);
        this.code = code;
    }
}
