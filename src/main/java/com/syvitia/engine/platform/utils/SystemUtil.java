package com.syvitia.engine.platform.utils;

import java.io.File;

/**
 * The device and app values the engine needs. Each setter hands its value to the engine
 * (implemented in libgame); Java doesn't read them back.
 */
public class SystemUtil {

	/** Makes the folder and any missing parents. */
	public static void mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static native void setDeviceModel(String model);

	public static native void setVersionName(String versionName);

	/** The default locale, e.g. "en_US". */
	public static native void setLanguage(String language);

	public static native void setPackageName(String packageName);

	/** The folder where the engine writes its crash dumps. */
	public static native void setDumpFilePath(String path);

	public static native void setDeviceId(String deviceId);

	/** The cached "android id", which HandlerMisc fills with the IMEI. */
	public static native void setAId(String androidId);

	public static native void setGoogleAdvertisingId(String advertisingId);
}
