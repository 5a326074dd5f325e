// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent: event ids are kept in memory
// (getEvents), nothing is sent anywhere; onResume/onPause do nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		sEvents.add(eventId);
	}

	/** onEvent 记录的事件 id，按顺序 */
	public static List<String> getEvents() {
		return sEvents;
	}
}
