package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's entry (not available here): one SDK whose ad service loads a
 * blank ad, or none as its runner says. Nothing goes to a network.
 */
public class AppLovinSdk {
	private static AppLovinSdk s_instance = null;
	private static boolean s_adAvailable = true;

	private final AppLovinAdService mAdService = new AppLovinAdService();

	private AppLovinSdk() {
	}

	/** Runner: whether loads find a blank ad (default true) or none. */
	public static void setAdAvailable(boolean available) {
		s_adAvailable = available;
	}

	static boolean isAdAvailable() {
		return s_adAvailable;
	}

	public static void initializeSdk(Context context) {
		getInstance(context);
	}

	public static AppLovinSdk getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new AppLovinSdk();
		}
		return s_instance;
	}

	public AppLovinAdService getAdService() {
		return mAdService;
	}
}
