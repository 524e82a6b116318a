package com.mibevio.ajd.network;

/**
 * Result of Network.post(Request, Handler, Callback), called on the Handler's thread: first
 * onSuccess (code 0) or onError (any other code, local failures included), then onCommon.
 * tip is the server's tip, or the local one for offline/host errors ("" when there is none).
 */
public interface Callback {

    void onSuccess(Response response, String tip);

    void onError(Response response, String tip);

    void onCommon(Response response, String tip);
}
