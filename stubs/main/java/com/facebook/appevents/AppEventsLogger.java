package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app-event logger (not available here): logged event names go
 * into one list in this process, which a test can read; nothing is sent anywhere.
 */
public class AppEventsLogger {
	private static final List<String> s_events = Collections.synchronizedList(new ArrayList<String>());

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		s_events.add(eventName);
	}

	/** The SDK flushes pending events here; the stand-in has none pending. */
	public static void onContextStop() {
	}

	/** Runner: every event name logged so far, oldest first. */
	public static List<String> getLoggedEvents() {
		return s_events;
	}
}
