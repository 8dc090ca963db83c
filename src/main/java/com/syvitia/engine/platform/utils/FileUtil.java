package com.syvitia.engine.platform.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Gives the engine its file access: the APK's assets to read and the app's private folder to
 * write.
 */
public class FileUtil {

	/** Hands the app's files folder to the engine as the place for the files it writes. */
	public static void initialize(Context context) {
		setWritablePath(context.getFilesDir().getAbsolutePath());
	}

	/** Implemented in libgame: the engine reads the APK's assets through this manager. */
	public static native void initNativeAssetsManager(AssetManager assetManager);

	/** Implemented in libgame. */
	private static native void setWritablePath(String path);
}
