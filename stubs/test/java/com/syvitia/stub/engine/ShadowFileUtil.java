package com.syvitia.stub.engine;

import android.content.res.AssetManager;

import com.syvitia.engine.platform.utils.FileUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for libgame's side of FileUtil: the engine keeps the asset manager and its writable folder. */
@Implements(value = FileUtil.class, isInAndroidSdk = false)
public class ShadowFileUtil {

	@Implementation
	protected static void initNativeAssetsManager(AssetManager assetManager) {
		EngineStub.assets(assetManager);
	}

	@Implementation
	protected static void setWritablePath(String path) {
		EngineStub.writablePath(path);
	}
}
