/*
 * Covers the miscellaneous handler: game data sync, device info with its id cache file, start-app
 * data from deep links and conversion data, push open reports, translation and real-name
 * verification. Because HandlerMisc is a singleton that outlives each test, resetMisc sets four of
 * its private fields back by reflection before every test. The @After method clears the preset ad
 * id, delay, conversion data, translation failure and verification result. Device info (10036
 * answered by 10037) saves ids to device_info.properties, under external storage when the write
 * permission is granted and in app files when it is denied, and tests read the file back to see
 * which ids were kept.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.engine.platform.utils.PreferencesMgr;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.realname.IGGRealNameVerification;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.stub.engine.EngineStub;
import com.syvitia.util.UUIDUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

public class HandlerMiscTest extends Match3TestBase {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Before
	public void resetMisc() throws Exception {
		// Each pair is a private field name and the value it is reset to; a name that does not
		// exist makes getDeclaredField throw.
		Object[][] state = {{"hasGotAdId", false}, {"m_date", null}, {"m_startAppData", null}, {"m_iggId", 0L}};
		for (Object[] f : state) {
			java.lang.reflect.Field field = HandlerMisc.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(HandlerMisc.getInstance(), f[1]);
		}
		// Push reports are kept in a static list, so they are cleared for each test.
		IGGGCMPushNotification.getReports().clear();
	}

	@After
	public void resetStandIns() {
		AdvertisingIdClient.setAdvertisingId(null);
		AdvertisingIdClient.setDelayMillis(0);
		AppsFlyerLib.setConversionData(null);
		IGGTranslator.setFailure(null);
		IGGRealNameVerification.setResult(null);
	}

	private static void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Unlike a bare package entry, this one carries an ApplicationInfo with the same package
		// name.
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/**
	 * Polls up to 1000 times, 5 ms apart, running the looper each time so work finished off the
	 * main thread can answer, then fails if still not done.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Number of messages sent with the given id since the last reset.
	 */
	private static int count(int id) {
		int n = 0;
		for (EngineStub.Message m : EngineStub.sent()) {
			n += m.id == id ? 1 : 0;
		}
		return n;
	}

	private File externalCache() {
		// The id cache under external storage: <external storage>/<package
		// name>/device_info.properties.
		return new File(new File(Environment.getExternalStorageDirectory(), activity.getPackageName()), "device_info.properties");
	}

	private static Properties load(File file) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/** Sends 10036 with storage granted; returns the uuid answered in 10037. */
	private String deviceInfo() throws Exception {
		// Granting first keeps the handler from asking for the permission, which would hold back
		// the answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		EngineStub.send(10036, new byte[0]);
		idle();
		return answer(10037, MsgJNI.MsgLocGetDeviceInfoAns.parser()).getUuid();
	}

	@Test
	public void syncGameDataKeepsKeysAndCachesGameId() {
		Object api = WXUtils.getInstance().getApi();
		send(10005, MsgJNI.MsgLocSyncGameData.newBuilder().setSecretKey("s-2").setGameId("20020202")
				.setWeChatAppId("wx-2").setWeChatAppSecret("wx-s2").build());
		HandlerMisc misc = HandlerMisc.getInstance();
		assertEquals("20020202", misc.getGameId());
		assertEquals("wx-2", misc.getWeChatAppId());
		assertEquals("wx-s2", misc.getWeChatAppSecret());
		assertEquals("s-2", misc.proxy.getPrivateKey());
		assertFalse(api == WXUtils.getInstance().getApi());
		assertEquals("20020202", ConfigLanguages.getInstance().getDefaultGameId(activity.getAssets()));
	}

	@Test
	public void deviceInfoAnswersUuidAndSavesFreshIdsOnce() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		String uuid = deviceInfo();
		// With no cache file, no Play services and no ad id, the uuid stands in as
		// GoogleAdvertisingId and AId stays empty.
		assertEquals(UUIDUtil.getUUID(activity), uuid);
		assertEquals("a1b2c3", EngineStub.systemValue("DeviceId"));
		assertEquals("", EngineStub.systemValue("AId"));
		assertEquals(uuid, EngineStub.systemValue("GoogleAdvertisingId"));
		Properties saved = load(externalCache());
		assertEquals("a1b2c3", saved.getProperty("device_id"));
		assertEquals(uuid, saved.getProperty("primary_id"));
		assertEquals(uuid, saved.getProperty("legacy_ids_1"));

		// A second request gets no second answer: the count of 10037 stays 1.
		EngineStub.send(10036, new byte[0]);
		idle();
		assertEquals(1, count(10037));
	}

	@Test
	public void deviceInfoWaitsForStoragePermissionAndUsesAppFilesWhenDenied() throws Exception {
		EngineStub.send(10036, new byte[0]);
		idle();
		// Without the permission nothing is answered yet; the handler asks for it under its own
		// request code.
		assertEquals(0, count(10037));
		assertEquals(Match3Activity.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// A denial still answers, but the ids go to the app's files directory and nothing is
		// written to external storage.
		activity.onRequestPermissionsResult(Match3Activity.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
		idle();
		String uuid = answer(10037, MsgJNI.MsgLocGetDeviceInfoAns.parser()).getUuid();
		assertEquals(uuid, load(new File(activity.getFilesDir(), "device_info.properties")).getProperty("primary_id"));
		assertFalse(externalCache().exists());
	}

	@Test
	public void deviceInfoUsesCachedIdsWithoutRewriting() throws Exception {
		File file = externalCache();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A cache with three keys already set; its values are answered as they are.
			out.write("device_id=dev-c\nandroid_id=and-c\nprimary_id=ad-c\n".getBytes());
		}
		assertEquals(UUIDUtil.getUUID(activity), deviceInfo());
		assertEquals("dev-c", EngineStub.systemValue("DeviceId"));
		assertEquals("and-c", EngineStub.systemValue("AId"));
		assertEquals("ad-c", EngineStub.systemValue("GoogleAdvertisingId"));
		// The file is not rewritten: it still holds exactly three properties.
		assertEquals(3, load(file).size());
	}

	@Test
	public void deviceInfoTakesSavedAdIdBeforeLookup() throws Exception {
		installPlayServices();
		// A saved ad id is used before any lookup and is kept as legacy_ids_0.
		PreferencesMgr.getInstance().setString("google_advertising_id", "pref-ad");
		deviceInfo();
		assertEquals("pref-ad", EngineStub.systemValue("GoogleAdvertisingId"));
		assertEquals("pref-ad", load(externalCache()).getProperty("legacy_ids_0"));
	}

	@Test
	public void deviceInfoAsksPlayServicesForAdId() throws Exception {
		installPlayServices();
		AdvertisingIdClient.setAdvertisingId("gms-ad");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		EngineStub.send(10036, new byte[0]);
		// The Play services lookup finishes off the main thread, so idleUntil waits for the
		// answer.
		idleUntil(() -> count(10037) == 1);
		assertEquals("gms-ad", EngineStub.systemValue("GoogleAdvertisingId"));
		assertEquals("gms-ad", PreferencesMgr.getInstance().getString("google_advertising_id", null));
		Properties saved = load(externalCache());
		assertEquals("gms-ad", saved.getProperty("legacy_ids_0"));
		assertEquals("gms-ad", saved.getProperty("primary_id"));

		// Running the looper past the 8 s fallback sends no second answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(1, count(10037));
	}

	@Test
	public void deviceInfoFallsBackToUuidAfterEightSeconds() throws Exception {
		installPlayServices();
		AdvertisingIdClient.setAdvertisingId("late-ad");
		// The ad lookup is delayed so the 8 s fallback fires before it finishes.
		AdvertisingIdClient.setDelayMillis(500);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		EngineStub.send(10036, new byte[0]);
		idle();
		// At 7.9 s nothing is answered; another 0.2 s passes 8 s and the uuid answer is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals(0, count(10037));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		String uuid = answer(10037, MsgJNI.MsgLocGetDeviceInfoAns.parser()).getUuid();
		assertEquals(uuid, EngineStub.systemValue("GoogleAdvertisingId"));
		assertEquals(uuid, load(externalCache()).getProperty("legacy_ids_1"));

		// The delayed lookup still saves its id later, but no second answer follows.
		idleUntil(() -> PreferencesMgr.getInstance().getString("google_advertising_id", null) != null);
		assertEquals(1, count(10037));
	}

	@Test
	public void deepLinkAfterAccountStartsAppOnce() throws Exception {
		initAccount(1006);
		// af_sub1 is answered as igg id, af_sub2 as mission id and af_sub3 as id.
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sweetmaker://open?af_sub1=777&af_sub2=m12&af_sub3=invite"))).resume();
		idle();
		MsgJNI.MsgLocStartApp start = answer(10062, MsgJNI.MsgLocStartApp.parser());
		assertEquals("invite", start.getId());
		assertEquals("m12", start.getMissionId());
		assertEquals("777", start.getIggId());
		assertFalse(start.getFirstInstall());
		// Resuming again does not send the start data a second time.
		controller.pause().resume();
		idle();
		assertEquals(1, count(10062));
	}

	@Test
	public void firstLaunchConversionBeforeAccountWaitsForIt() throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("is_first_launch", "true");
		data.put("af_sub1", "888");
		data.put("af_sub2", "m3");
		data.put("af_sub3", "gift");
		AppsFlyerLib.setConversionData(data);
		Robolectric.buildActivity(Match3Activity.class).setup();
		idle();
		// Conversion data arriving before any account is held back until an account is
		// initialised.
		assertEquals(0, count(10062));
		initAccount(1007);
		MsgJNI.MsgLocStartApp start = answer(10062, MsgJNI.MsgLocStartApp.parser());
		assertEquals("888", start.getIggId());
		assertEquals("gift", start.getId());
		assertTrue(start.getFirstInstall());
		// A second account init does not resend it.
		initAccount(1007);
		assertEquals(1, count(10062));
	}

	@Test
	public void openedPushIsReportedReadAndIntentCleared() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Match3Activity.class)
				.putExtra("messageId", "m9").putExtra("messageState", GCMIntentDemoService.GCM_ARRIVE_OFFLINE);
		Match3Activity opened = Robolectric.buildActivity(Match3Activity.class, intent).setup().get();
		// Opening from a push reports the message id with the offline-open state, then clears the
		// activity's intent.
		assertEquals("[m9 " + GCMIntentDemoService.GCM_OFFLINE_OPEN + "]", IGGGCMPushNotification.getReports().toString());
		assertNull(opened.getIntent());

		// A new intent with state "1" adds no report.
		controller.newIntent(new Intent().putExtra("messageId", "m10").putExtra("messageState", "1"));
		assertEquals(1, IGGGCMPushNotification.getReports().size());
	}

	@Test
	public void translateAnswersTextAndLanguageOrEmptyOnFailure() throws Exception {
		send(10047, MsgJNI.MsgLocIGGSDKTranslateReq.newBuilder().setTargetLang("en").setSourceContent("Привет мир").build());
		MsgJNI.MsgLocIGGSDKTranslateAns ans = answer(10048, MsgJNI.MsgLocIGGSDKTranslateAns.parser());
		// The answer carries the text returned by the translator, here the source text unchanged.
		assertEquals("Привет мир", ans.getResult());

		IGGTranslator.setFailure(IGGException.exception("T1", "T2"));
		EngineStub.reset();
		send(10047, MsgJNI.MsgLocIGGSDKTranslateReq.newBuilder().setTargetLang("en").setSourceContent("Hi").build());
		ans = answer(10048, MsgJNI.MsgLocIGGSDKTranslateAns.parser());
		// On failure both the text and the language are empty.
		assertEquals("", ans.getResult());
		assertEquals("", ans.getLanguage());
	}

	@Test
	public void realnamePanelAnswersOkWhenClosed() throws Exception {
		initAccount(1008);
		send(10052, MsgJNI.MsgLocRealnameReq.newBuilder().setAccesskey("ak-1").build());
		ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Nothing is answered while the panel is open; clicking its second child closes it.
		assertEquals(0, count(10053));
		panel.getChildAt(1).performClick();
		idle();
		assertEquals(MsgJNI.MsgLocRealnameAns.RESULT.RESULT_OK, answer(10053, MsgJNI.MsgLocRealnameAns.parser()).getResult());
	}

	@Test
	public void realnameStateAnswersStateOrFailureDefaults() throws Exception {
		initAccount(1009);
		IGGRealNameVerification.setResult(new IGGRealNameVerificationResult(IGGRealNameVerificationResult.State.VERIFIED, false));
		send(10058, MsgJNI.MsgLocGetRealnameStateReq.newBuilder().setAccesskey("ak-2").build());
		MsgJNI.MsgLocGetRealnameStateAns ans = answer(10059, MsgJNI.MsgLocGetRealnameStateAns.parser());
		assertEquals(MsgJNI.MsgLocGetRealnameStateAns.STATE.STATE_VERIFIED, ans.getState());
		assertFalse(ans.getIsMinor());
		// A verified state answers as a mainland user with a non-empty result.
		assertTrue(ans.getIsMainLandUser());
		assertFalse(ans.getResult().isEmpty());

		IGGRealNameVerification.setResult(null);
		EngineStub.reset();
		send(10058, MsgJNI.MsgLocGetRealnameStateReq.newBuilder().setAccesskey("ak-2").build());
		ans = answer(10059, MsgJNI.MsgLocGetRealnameStateAns.parser());
		// With no result set the request fails; the answer treats the user as a minor and has an
		// empty result.
		assertEquals(MsgJNI.MsgLocGetRealnameStateAns.STATE.STATE_REQUEST_FAILED, ans.getState());
		assertTrue(ans.getIsMinor());
		assertEquals("", ans.getResult());
	}
}
