/*
 * Chat SDK connection listener that logs connects and disconnects. On error -1014 it posts an
 * OnLoginConfilictEvent on the app's event bus.
 */
package com.mibevio.ajd.component.imim;

import android.util.Log;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.act.event.OnLoginConfilictEvent;
import com.easemob.EMConnectionListener;

public class IMConnectionListener implements EMConnectionListener {

	@Override
	public void onConnected() {
		Log.i("IMTEST_CON", "onConnected");
	}

	@Override
	public void onDisconnected(int error) {
		Log.i("IMTEST_CON", "onDisConnected");
		// account logged in elsewhere
		if (error == -1014) {
			MibevioApp.getOtto().post(new OnLoginConfilictEvent());
		}
	}

}
