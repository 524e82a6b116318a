package com.mibevio.ajd.constants;

import com.mibevio.ajd.F;
import com.umeng.analytics.MobclickAgent;

/**
 * Shortcut for counting an analytics event by its id with the application context.
 */
public class UmengEvent {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(F.AppContext, eventId);
    }
}
