// Stand-in for Umeng analytics' MobclickAgent (SDK not available; no analytics server): events are kept
// in memory, in order, for the life of the process.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** One recorded event. */
	private static final class Event {
		final String id;
		final Map<String, String> attributes;

		Event(String id, Map<String, String> attributes) {
			this.id = id;
			this.attributes = attributes == null ? Collections.<String, String>emptyMap()
					: Collections.unmodifiableMap(new HashMap<String, String>(attributes));
		}
	}

	private static final List<Event> EVENTS = new ArrayList<Event>();

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		if (eventId == null || eventId.length() == 0)
			return;
		synchronized (EVENTS) {
			EVENTS.add(new Event(eventId, attributes));
		}
	}
}
