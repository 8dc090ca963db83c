package com.syvitia.engine.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syvitia.match3.ConfigLanguages;
import com.syvitia.match3.Initializer;
import com.syvitia.match3.Match3Activity;
import com.syvitia.match3.Match3TestBase;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class StartUpUtilsTest extends Match3TestBase {

	@Test
	public void deviceValuesReachTheEngine() throws Exception {
		// preInitialize hands the values over only until the first start has initialized.
		Field initialized = Initializer.class.getDeclaredField("m_initialized");
		initialized.setAccessible(true);
		initialized.set(Initializer.getInstance(), false);
		EngineStub.reset();
		Match3Activity again = Robolectric.buildActivity(Match3Activity.class).setup().get();
		assertEquals(Build.MODEL, EngineStub.systemValue("DeviceModel"));
		assertEquals("1.0", EngineStub.systemValue("VersionName"));
		assertEquals(Locale.getDefault().toString(), EngineStub.systemValue("Language"));
		assertEquals("com.syvitia.android.sweetmaker", EngineStub.systemValue("PackageName"));
		assertTrue(new File(EngineStub.systemValue("DumpFilePath")).isDirectory());

		shadowOf(again.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Settings.Secure.putString(again.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf((TelephonyManager) again.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
		EngineStub.send(10036, new byte[0]);
		idle();
		assertEquals("a1b2c3", EngineStub.systemValue("DeviceId"));
		assertEquals("356938035643809", EngineStub.systemValue("AId"));
	}

	@Test
	public void engineGetsAssetsAndFilesAndGameIdIsKeptInPreferences() throws Exception {
		assertSame(activity.getApplication().getAssets(), EngineStub.assets());
		assertEquals(activity.getFilesDir().getAbsolutePath(), EngineStub.writablePath());
		assertEquals("10010101", ConfigLanguages.getInstance().getDefaultGameId(EngineStub.assets()));

		send(10005, MsgJNI.MsgLocSyncGameData.newBuilder().setGameId("20020202").build());
		assertEquals("20020202", PreferenceManager.getDefaultSharedPreferences(activity).getString("cached_game_id", null));
		assertEquals("20020202", ConfigLanguages.getInstance().getDefaultGameId(EngineStub.assets()));
	}
}
