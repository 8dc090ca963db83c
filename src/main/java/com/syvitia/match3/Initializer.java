/*
 * Sets up the native engine's environment and the platform handlers for the activity in two
 * stages. preInitialize, guarded by m_initialized, records the device model, app version, locale
 * and package name in SystemUtil. It also initializes MsgMgr and picks a cache directory for dump
 * files. initialize then hands the activity to each handler singleton, adds a home-screen shortcut
 * if missing, initializes FBUtils and WXUtils, and sets m_initialized, so later preInitialize
 * calls change nothing. getDumpFilePath prefers the external cache and falls back to the internal
 * one.
 */
package com.syvitia.match3;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.syvitia.engine.platform.loader.HandlerNativeLoader;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.utils.DeviceUtil;
import com.syvitia.engine.platform.utils.PreferencesMgr;
import com.syvitia.engine.platform.utils.SystemUtil;
import com.syvitia.match3.utils.ShortcutUtil;

import java.io.File;
import java.util.Locale;

public class Initializer {
	
	public final static String TAG = "Initializer";
	public static final String TAPJOY_KEY_RUN_BEFORE = "run_before";
	
	
	private static Initializer s_Instance = new Initializer();
	
	/**
	 * Set only at the end of initialize, so preInitialize repeats its work until initialize has
	 * run once.
	 */
	private boolean m_initialized = false;
	private Match3Activity m_Activity = null;


	public static Initializer getInstance() {
		return s_Instance;
	}
	
	public boolean preInitialize(Match3Activity activity) {
		if (!m_initialized) {
			m_Activity = activity;
			
			PreferencesMgr.getInstance().initialize(activity);
			String version = DeviceUtil.getGlEsVersion(activity);
			Log.d(TAG, "gles version: " + version);
			
			try {
				String  model = Build.MODEL;
				// A null model becomes an empty string before it reaches SystemUtil.
				if(model == null) {
					model = "";
				}
				Log.d(TAG, model);
				SystemUtil.setDeviceModel(model);				
			} catch(Exception e){
				e.printStackTrace();
			}
			
			String versionName = DeviceUtil.getApkVersionName(activity);
			Log.d(TAG, versionName);
			SystemUtil.setVersionName(versionName);
			String language =  Locale.getDefault().toString(); 
			SystemUtil.setLanguage(language);

			final String MY_PKG_NAME = activity.getApplicationInfo().packageName;
			SystemUtil.setPackageName(MY_PKG_NAME);
			
			MsgMgr.getInstance().initialize();
			
			try {
				// A failure to create or record the directory is printed and setup continues.
				String dumpDir = getDumpFilePath();
				SystemUtil.mkdir(dumpDir);
				SystemUtil.setDumpFilePath(dumpDir);			
			} catch(Exception e) {
				e.printStackTrace();
			}	
			
		}
		
		return true;
	}
	
	public boolean initialize(Match3Activity activity) {
		// Preferences are initialized again here, as in preInitialize.
		PreferencesMgr.getInstance().initialize(activity);

		HandlerMisc.getInstance().initialize(activity);		
		HandlerBilling.getInstance().initialize(activity);
		HandlerNativeLoader.getInstance().initialize();
		HandlerPlatformShare.getInstance().initialize(activity);
		HandlerUtils.getInstance().initialize(activity);		
		HandlerFacebook.getInstance().initialize(activity);
		HandlerGoogle.getInstance().initialize(activity);
		HandlerPushService.getInstance().initialize(activity);
		HandlerWeChat.getInstance().initialize(activity);
		
		// The shortcut is added only when checkShortcut reports none.
		if (!ShortcutUtil.checkShortcut(activity)) {
			ShortcutUtil.addShortcut(activity);
		}
		
		FBUtils.getInstance().initialize(activity);
		WXUtils.getInstance().initialize(activity);
	
		m_initialized = true;
		return true;
	}
	
	public void terminate() {

	}
	public String getDumpFilePath(){
		String path = null;
		boolean isAvailable = IsExternalStorageAvailable();
		if (isAvailable) {
			boolean isReadOnly = IsExternalStorageReadOnly();
			if (!isReadOnly) {
				path = getExternalCacheDirectory();
			}
		}
		// A null result from the external step, or unmounted storage, falls through to the
		// internal cache, which may itself return null.
		if (path == null) {
			path = getInternalCacheDirectory();
		}
		return path;
	}
	public void onResume(Match3Activity activity) {
		
	}

	public boolean IsExternalStorageAvailable() {
		boolean is_available = false;
		String s_is_available = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(s_is_available)) {
			is_available = true;
		}

		return is_available;
	}

	public boolean IsExternalStorageReadOnly() {
		boolean is_read_only = false;
		String s_is_read_only = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(s_is_read_only)) {
			is_read_only = true;
		}

		return is_read_only;
	}

	public String getInternalCacheDirectory() {
		String directory = null;
		// Relies on m_Activity, which only preInitialize sets.
		File dir = m_Activity.getCacheDir();
		if(dir != null) {
			directory = dir.getPath();
		}
		return directory;
	}
	public String getExternalCacheDirectory() {
		String directory = null;
		File dir = m_Activity.getExternalCacheDir();
		if(dir != null) {
			directory = dir.getPath();
		}
		return directory;
	}

}
