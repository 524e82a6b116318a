/*
 * Stand-in for the Tencent TLS login SDK (can't be had): the app gets its IM signature from its
 * own server, so the helper only keeps the settings it is given. The local IM server
 * (com.tencent.TIMManager) checks no signature.
 */
package tencent.tls.platform;

import android.content.Context;

public class TLSLoginHelper {
    private static final TLSLoginHelper instance = new TLSLoginHelper();

    private Context context;
    private int sdkAppId;
    private int accountType;
    private String appVer;
    private int timeOut;

    private TLSLoginHelper() {
    }

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    public TLSLoginHelper init(Context context, int sdkAppId, int accountType, String appVer) {
        this.context = context;
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.appVer = appVer;
        return this;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
