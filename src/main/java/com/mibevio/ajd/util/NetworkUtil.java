/*
 * Reports the current connection type from ConnectivityManager: mobile wins over Wi-Fi when both
 * are connected or connecting. NONE is returned when neither is up or when any lookup throws.
 */
package com.mibevio.ajd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.mibevio.ajd.F;

/**
 * 网络工具
 *
 */
public class NetworkUtil {

	public static enum NetState {
		WIFI, MOBILE, NONE
	}

	/**
	 * 检查网络状态：移动网络 > wifi > 无网络
	 */
	public static NetState CheckNetworkState() {
		NetState stateCode = NetState.NONE;
		try {
			// Any exception from these lookups is caught below, and the result then stays NONE.
			ConnectivityManager cm = (ConnectivityManager) F.AppContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gg = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State state3G = gg != null ? gg.getState() : null;
			NetworkInfo ww = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State stateWifi = ww.getState();

			// CONNECTING counts as available, so a link still being set up already reports MOBILE
			// or WIFI.
			if (State.CONNECTED == state3G || State.CONNECTING == state3G) {
				stateCode = NetState.MOBILE;
			} else if (State.CONNECTED == stateWifi
					|| State.CONNECTING == stateWifi) {
				stateCode = NetState.WIFI;
			} else {
				stateCode = NetState.NONE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateCode;
	}

}
