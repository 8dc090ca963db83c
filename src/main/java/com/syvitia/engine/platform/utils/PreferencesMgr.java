package com.syvitia.engine.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences. initialize must run before getString and setString.
 */
public class PreferencesMgr {
	private static PreferencesMgr s_Instance = new PreferencesMgr();

	private SharedPreferences mPrefs;

	public static PreferencesMgr getInstance() {
		return s_Instance;
	}

	public void initialize(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	/** A null value removes the key. */
	public void setString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
