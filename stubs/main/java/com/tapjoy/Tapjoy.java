package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK's entry class (not available here): connect succeeds or fails as
 * its runner says, placements get a blank ad or none as the runner says; nothing goes to a
 * network.
 */
public class Tapjoy {
	/** Version this stand-in reports. */
	private static final String VERSION = "stand-in";

	private static boolean s_connectSucceeds = true;
	private static boolean s_contentAvailable = true;
	private static boolean s_connected = false;
	private static String s_userId = null;

	/** Runner: whether the next connect succeeds (default true). */
	public static void setConnectSucceeds(boolean succeeds) {
		s_connectSucceeds = succeeds;
	}

	/** Runner: whether a placement request finds a blank ad (default true) or no content. */
	public static void setContentAvailable(boolean available) {
		s_contentAvailable = available;
	}

	static boolean hasContent() {
		return s_contentAvailable;
	}

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Connects as the runner said and calls the listener back. The "TJC_OPTION_USER_ID" flag, when
	 * given, becomes the user id.
	 */
	public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags,
			TJConnectListener listener) {
		s_connected = s_connectSucceeds;
		if (s_connected) {
			Object userId = connectFlags == null ? null : connectFlags.get("TJC_OPTION_USER_ID");
			if (userId != null) {
				s_userId = userId.toString();
			}
			listener.onConnectSuccess();
		} else {
			listener.onConnectFailure();
		}
	}

	public static boolean isConnected() {
		return s_connected;
	}

	public static void setUserID(String userId) {
		s_userId = userId;
	}

	/** Runner: the user id given through connect or setUserID (null before). */
	public static String getUserID() {
		return s_userId;
	}

	/** Placements show nothing on screen here, so the activity is not needed. */
	public static void setActivity(Activity activity) {
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(placementName, listener);
	}

	/** Session tracking has nothing to do here. */
	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
