/*
 * Stores each setter's argument under its method name without "set", so a repeated setter call
 * replaces the earlier value.
 */
package com.syvitia.stub.engine;

import com.syvitia.engine.platform.utils.SystemUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for libgame's side of SystemUtil: the engine keeps each value (EngineStub.systemValue). */
@Implements(value = SystemUtil.class, isInAndroidSdk = false)
public class ShadowSystemUtil {

	@Implementation
	protected static void setDeviceModel(String model) {
		EngineStub.systemValue("DeviceModel", model);
	}

	@Implementation
	protected static void setVersionName(String versionName) {
		EngineStub.systemValue("VersionName", versionName);
	}

	@Implementation
	protected static void setLanguage(String language) {
		EngineStub.systemValue("Language", language);
	}

	@Implementation
	protected static void setPackageName(String packageName) {
		EngineStub.systemValue("PackageName", packageName);
	}

	@Implementation
	protected static void setDumpFilePath(String path) {
		EngineStub.systemValue("DumpFilePath", path);
	}

	@Implementation
	protected static void setDeviceId(String deviceId) {
		EngineStub.systemValue("DeviceId", deviceId);
	}

	@Implementation
	protected static void setAId(String androidId) {
		EngineStub.systemValue("AId", androidId);
	}

	@Implementation
	protected static void setGoogleAdvertisingId(String advertisingId) {
		EngineStub.systemValue("GoogleAdvertisingId", advertisingId);
	}
}
