/*
 * Checks that the game's start hands the engine device values, the application's assets and the
 * files directory as its writable path, and that the default game id can be read from those same
 * assets.
 */
package com.syvitia.engine.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.syvitia.match3.ConfigLanguages;
import com.syvitia.match3.Match3TestBase;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;

import java.io.File;
import java.util.Locale;

public class StartUpUtilsTest extends Match3TestBase {

	@Test
	public void startHandsDeviceValuesAssetsAndFilesToTheEngine() {
		// The device values are handed over once, at the process's first start.
		assertEquals(Build.MODEL, EngineStub.systemValue("DeviceModel"));
		assertEquals("1.0", EngineStub.systemValue("VersionName"));
		assertEquals(Locale.getDefault().toString(), EngineStub.systemValue("Language"));
		assertEquals("com.syvitia.android.sweetmaker", EngineStub.systemValue("PackageName"));
		assertTrue(new File(EngineStub.systemValue("DumpFilePath")).isDirectory());

		assertSame(activity.getApplication().getAssets(), EngineStub.assets());
		assertEquals(activity.getFilesDir().getAbsolutePath(), EngineStub.writablePath());
		// The default game id is read from the asset manager handed to the engine.
		assertEquals("10010101", ConfigLanguages.getInstance().getDefaultGameId(EngineStub.assets()));
	}
}
