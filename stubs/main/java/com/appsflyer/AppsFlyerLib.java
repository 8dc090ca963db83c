package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (not available here): events are written to the log (tag
 * "AppsFlyer") with the customer user id; after tracking starts, the conversion data its runner
 * gave goes later, on the main looper, to the conversion listener (the last one set through init
 * or registerConversionListener). Nothing goes to a network.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib s_instance = new AppsFlyerLib();
	private static Map<String, String> s_conversionData = null;

	private AppsFlyerConversionListener mConversionListener = null;
	private String mCustomerUserId = null;

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return s_instance;
	}

	/**
	 * Runner: the install conversion data (e.g. af_status, is_first_launch, af_sub1..3), or null
	 * for none.
	 */
	public static void setConversionData(Map<String, String> conversionData) {
		s_conversionData = conversionData;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		mConversionListener = listener;
		return this;
	}

	public void setCustomerUserId(String customerUserId) {
		mCustomerUserId = customerUserId;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		mConversionListener = listener;
	}

	public void startTracking(Application application) {
		Log.i(TAG, "startTracking customerUserId=" + mCustomerUserId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (s_conversionData != null && mConversionListener != null) {
					mConversionListener.onInstallConversionDataLoaded(s_conversionData);
				}
			}
		});
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " customerUserId=" + mCustomerUserId);
	}
}
