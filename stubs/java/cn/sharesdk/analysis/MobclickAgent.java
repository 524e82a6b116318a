// Stand-in for ShareSDK's analytics MobclickAgent (SDK not available; no analytics server): event ids are
// kept in memory, in order, for the life of the process.
package cn.sharesdk.analysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> EVENTS = new ArrayList<String>();

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		if (eventId == null || eventId.length() == 0)
			return;
		synchronized (EVENTS) {
			EVENTS.add(eventId);
		}
	}
}
