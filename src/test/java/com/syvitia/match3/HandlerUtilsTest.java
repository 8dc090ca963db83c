/*
 * Tests how the activity answers engine messages that open links, play reward videos, show a
 * banner, send mail, restart the game and report analytics events. Each test sends a protobuf
 * message through send, which runs the handler on the main looper. It then checks the started
 * intents, dialogs, views and logs, or the answers recorded by EngineStub. The static ad SDK hooks
 * are reset before and after every test, so a provider switched off in one test is on again in the
 * next. videoAnswers keeps a cursor into the recorded messages, so each call returns only the
 * video answers sent since the previous call.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocNetConnectReq.WEB_TYPE;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocOfferVideoReq.VIDEO_TYPE;
import com.syvitia.stub.engine.EngineStub;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandlerUtilsTest extends Match3TestBase {

	/**
	 * Puts every hook into its succeeding state: Tapjoy connects and has content, AdMob and
	 * AppLovin have an ad, Unity has a "video" placement, and no conversion data is set.
	 */
	@Before
	public void adsAvailable() {
		Tapjoy.setConnectSucceeds(true);
		Tapjoy.setContentAvailable(true);
		MobileAds.setAdAvailable(true);
		AppLovinSdk.setAdAvailable(true);
		UnityAds.setAdPlacement("video");
		AppsFlyerLib.setConversionData(null);
	}

	@After
	public void restore() {
		// Runs the same setup again after each test, because these hooks are static and would
		// otherwise keep a value such as setAdAvailable(false) into later tests, including tests
		// in other classes.
		adsAvailable();
	}

	/**
	 * Static so OfferMgrTest can open the Tapjoy and Fyber walls through the same 10021 request.
	 */
	static void open(WEB_TYPE type, String address) {
		send(10021, MsgJNI.MsgLocNetConnectReq.newBuilder().setMBWebView(type).setMStrAddress(address).build());
	}

	/**
	 * Sends 10054, which picks the video type and the provider that a later open will use.
	 */
	static void setUpVideo(VIDEO_TYPE type, OFFER_VIDEO_TYPE offer) {
		send(10054, MsgJNI.MsgLocOfferVideoReq.newBuilder().setVideoType(type).setOfferVideoType(offer).build());
	}

	/**
	 * Index into EngineStub.sent() of the first message videoAnswers has not yet read; JUnit makes
	 * a new instance for each test, so it starts at 0.
	 */
	private int mSeen;

	/** The 10055 answers sent since the last call, each as "result/type", e.g. "0/1". */
	private List<String> videoAnswers() throws Exception {
		List<String> answers = new ArrayList<String>();
		List<EngineStub.Message> sent = EngineStub.sent();
		for (EngineStub.Message m : sent.subList(mSeen, sent.size())) {
			if (m.id == 10055) {
				MsgJNI.MsgLocOfferVideoAns ans = MsgJNI.MsgLocOfferVideoAns.parseFrom(m.data);
				// The first number is the answer's result and the second its video type, both as
				// enum numbers, so result 3 for type 1 reads "3/1".
				answers.add(ans.getResult().getNumber() + "/" + ans.getVideoType().getNumber());
			}
		}
		// Moving the cursor to the end is why tests call videoAnswers() once and drop the result:
		// that skips the answers sent during initAccount.
		mSeen = sent.size();
		return answers;
	}

	private static List<String> list(String... items) {
		return Arrays.asList(items);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void openByWebTypeIntentMarketAndWebView() {
		open(WEB_TYPE.WEB_TYPE_INTENT, "https://example.org/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.org/news"), view.getData());

		open(WEB_TYPE.WEB_TYPE_MARKET, "market://details?id=com.example.game");
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.game"), market.getData());

		open(WEB_TYPE.WEB_TYPE_ORIVIW, "https://example.org/help");
		// The in-app web type opens a DialogWebView and starts no activity, unlike the intent and
		// market types above.
		DialogWebView dialog = (DialogWebView) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The WebView is found by searching the dialog's decor view, so the test does not depend
		// on the dialog's layout.
		WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
		assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// closeWeb must dismiss this same dialog.
		activity.closeWeb();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void videoShowsTheLastChosenProviderToTheEnd() throws Exception {
		initAccount(1002L);
		videoAnswers();
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_TAPJOY);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		// The second number echoes the requested video type, so it changes from 1 to 2 in the coin
		// case at the end. Tapjoy gives four answers, while AdMob and AppLovin below give three
		// each.
		assertEquals(list("0/1", "3/1", "3/1", "2/1"), videoAnswers());

		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_ADSMOB);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		assertEquals(list("0/1", "3/1", "2/1"), videoAnswers());

		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_APPLOVIN);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		assertEquals(list("0/1", "3/1", "2/1"), videoAnswers());

		// Unity initializes once per process: only this test sets it up, failing first.
		UnityAds.setAdPlacement(null);
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_UNITY);
		// The failed setup's "1/1" is still unread, so it heads the next assertion, before the
		// answers of the Unity video that plays.
		UnityAds.setAdPlacement("video");
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_UNITY);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		assertEquals(list("1/1", "0/1", "3/1", "2/1"), videoAnswers());

		// A coin video with OFFER_TYPE_NONE still plays through, unlike the item video with NONE
		// in the next test.
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_COIN, OFFER_VIDEO_TYPE.OFFER_TYPE_NONE);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_COIN_VIDEO, "");
		assertEquals(list("0/2", "3/2", "2/2"), videoAnswers());
	}

	@Test
	public void videoWithoutProviderOrLoadedAdOrTapjoyConnectionPlaysNothing() throws Exception {
		initAccount(1003L);
		videoAnswers();
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_NONE);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		// An item video with no provider gives no answer at all, not even a failing result.
		assertEquals(list(), videoAnswers());

		MobileAds.setAdAvailable(false);
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_ADSMOB);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		AppLovinSdk.setAdAvailable(false);
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_APPLOVIN);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		Tapjoy.setContentAvailable(false);
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_ITEM, OFFER_VIDEO_TYPE.OFFER_TYPE_TAPJOY);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO, "");
		// Each provider without an ad answers once with "1/1" instead of the three or four answers
		// of a played video.
		assertEquals(list("1/1", "1/1", "1/1"), videoAnswers());

		Tapjoy.setContentAvailable(true);
		Tapjoy.setConnectSucceeds(false);
		// Account init runs a second time so the Tapjoy connect is retried with the failing hook.
		// The coin video then answers only "1/2".
		initAccount(1003L);
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_COIN, OFFER_VIDEO_TYPE.OFFER_TYPE_NONE);
		open(WEB_TYPE.WEB_TYPE_TAPJOY_COIN_VIDEO, "");
		assertEquals(list("1/2"), videoAnswers());
	}

	@Test
	@Config(qualifiers = "w400dp-h640dp-xhdpi")
	public void bannerIsAddedHiddenAtBottomCentreAndShownOnRequest() {
		// Setting up a banner appends an AdView as the last child of the content view and leaves
		// it invisible until it is asked for.
		setUpVideo(VIDEO_TYPE.VIDEO_TYPE_BANNER, OFFER_VIDEO_TYPE.OFFER_TYPE_NONE);
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// At xhdpi one dp is two pixels, so the 400 dp screen is 800 px wide. An x of 80 means a
		// centred banner is 640 px wide, with 80 px on each side.
		assertEquals(80f, banner.getX(), 0.01f);
		assertEquals(1180f, banner.getY(), 0.01f);

		// 10060 only switches the banner's visibility; the view stays where it was added.
		send(10060, MsgJNI.MsgLocMailBannerReq.newBuilder().setBVisible(true).build());
		assertEquals(View.VISIBLE, banner.getVisibility());
		send(10060, MsgJNI.MsgLocMailBannerReq.newBuilder().setBVisible(false).build());
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void mailOpensMailtoSendToThroughTheChooser() {
		send(10028, MsgJNI.MsgLocNetSendEmailReq.newBuilder().setMStrEmail("help@example.org")
				.setMStrTitle("Support").setMStrContent("Level 12").build());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:help@example.org"), mail.getData());
		assertEquals("help@example.org", mail.getStringExtra(Intent.EXTRA_CC));
		assertEquals("Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Level 12", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Turns System.exit into an exception and records its status, so the test JVM lives on. */
	static final class NoExit extends SecurityManager {
		/**
		 * Exit statuses in call order.
		 */
		final List<Integer> exits = new ArrayList<Integer>();

		/**
		 * Allows everything else, including the setSecurityManager(null) call in the finally
		 * block, so only exits are affected.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exits.add(status);
			// Throwing is what stops the JVM from exiting; the handler's code after System.exit
			// does not run.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void restartEndsOrRelaunchesFirst() {
		NoExit noExit = new NoExit();
		System.setSecurityManager(noExit);
		try {
			send(10034, MsgJNI.MsgLocRestartGameReq.newBuilder().setMRestartTpy(0).build());
			assertEquals(Arrays.asList(0), noExit.exits);
			assertNull(shadowOf(activity).getNextStartedActivity());

			send(10034, MsgJNI.MsgLocRestartGameReq.newBuilder().setMRestartTpy(1).build());
			// Type 1 also records exit status 0, but it first leaves a relaunch intent for
			// Match3Activity with FLAG_ACTIVITY_CLEAR_TOP set. Type 0 exits without starting
			// anything.
			assertEquals(Arrays.asList(0, 0), noExit.exits);
			Intent relaunch = shadowOf(activity).getNextStartedActivity();
			assertEquals(Match3Activity.class.getName(), relaunch.getComponent().getClassName());
			assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		} finally {
			// In finally, so a failed assertion still removes the manager and later tests in the
			// JVM can exit normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void eventTrackedThroughAppsFlyerWithUserIdAndLoggedToFacebook() {
		// The account's id is what the AppsFlyer call carries as {userid=4242}.
		initAccount(4242L);
		send(10042, MsgJNI.MsgLocLogAppsflyerReq.newBuilder().setLogKey("level_up").setLogValue("12").build());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
		String last = logs.get(logs.size() - 1).msg;
		// Only the prefix of the newest AppsFlyer log line is checked.
		assertTrue(last, last.startsWith("trackEvent level_up {userid=4242}"));
		List<String> events = AppEventsLogger.getLoggedEvents();
		assertEquals("level_up", events.get(events.size() - 1));
	}

	@Test
	public void appsFlyerConversionAtStartReachesTheGame() throws Exception {
		initAccount(4343L);
		Map<String, String> conversion = new HashMap<String, String>();
		conversion.put("af_status", "Non-organic");
		conversion.put("is_first_launch", "true");
		conversion.put("af_sub1", "777");
		conversion.put("af_sub2", "m-9");
		conversion.put("af_sub3", "invite");
		AppsFlyerLib.setConversionData(conversion);
		// Recreating the activity runs start-up again with the conversion data set. The af_sub1 to
		// af_sub3 values and is_first_launch become the IggId, MissionId, Id and FirstInstall of
		// the start-app message.
		controller.recreate();
		idle();
		// The start-app id is read from the message's own msgType default rather than written as a
		// number.
		int startApp = MsgJNI.MsgLocStartApp.getDefaultInstance().getMsgType().getNumber();
		MsgJNI.MsgLocStartApp start = answer(startApp, MsgJNI.MsgLocStartApp.parser());
		assertArrayEquals(new Object[] {"777", "m-9", "invite", true},
				new Object[] {start.getIggId(), start.getMissionId(), start.getId(), start.getFirstInstall()});
	}
}
