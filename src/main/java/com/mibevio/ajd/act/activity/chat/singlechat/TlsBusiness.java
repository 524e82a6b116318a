package com.mibevio.ajd.act.activity.chat.singlechat;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * Account session calls for IM.
 */
public class TlsBusiness {

    private static final String TAG = "TlsBusiness";

    private TlsBusiness() {
    }

    /**
     * Ends the IM session of identify, so its messages no longer reach this device. Nothing
     * happens when another user is logged in.
     */
    public static void logout(String identify) {
        String current = TIMManager.getInstance().getLoginUser();
        if (current == null || (identify != null && !identify.equals(current))) {
            return;
        }
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "logout error " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "logout ok");
            }
        });
    }
}
