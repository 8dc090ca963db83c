/*
 * Tests OfferMgr's Tapjoy and Fyber offer walls, opened through engine messages via
 * HandlerUtilsTest.open or directly through doOffer. Static Tapjoy and Fyber hooks are set to
 * succeed before and after each test. Outcomes are read from the loading dialog, started
 * activities, log lines and the errors collected by a recording listener.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.OfferWallActivity;
import com.fyber.requesters.OfferWallRequester;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocNetConnectReq.WEB_TYPE;
import com.tapjoy.Tapjoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfferMgrTest extends Match3TestBase {

	@Before
	public void offersAvailable() {
		Tapjoy.setConnectSucceeds(true);
		Tapjoy.setContentAvailable(true);
		OfferWallRequester.setOffersAvailable(true);
	}

	@After
	public void restore() {
		offersAvailable();
	}

	/**
	 * Filled only by showTapjoy's listener; there is a new list for each test.
	 */
	private final List<OfferMgr.ErrorCode> errors = new ArrayList<OfferMgr.ErrorCode>();

	/** Asks for the Tapjoy wall as HandlerUtils does, with a listener that records the errors. */
	private void showTapjoy() {
		OfferMgr.getInstance().doOffer(OfferMgr.OFFER_TYPE.TAPJOY_OFFER_WALL, new OfferMgr.OfferListener() {
			public void onShow() {
			}

			public void onComplete() {
			}

			public void onError(OfferMgr.ErrorCode error) {
				errors.add(error);
			}
		});
	}

	private static boolean loadingShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the newest dialog counts, so the loading dialog reads as hidden once another dialog
		// has been created after it.
		return dialog instanceof DialogLoading && dialog.isShowing();
	}

	private static boolean logged(String tag, String msg) {
		// Matches whole messages, not substrings, over every line logged under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void accountInitConnectsTapjoyStartsFyberAndResumeRestartsFyber() {
		initAccount(2468L);
		// Account init connects Tapjoy and starts Fyber, both with the account id as a decimal
		// string.
		assertTrue(Tapjoy.isConnected());
		assertEquals("2468", Tapjoy.getUserID());
		Fyber.Settings started = Fyber.getSettings();
		assertEquals("2468", started.getUserId());

		// Pausing and resuming starts Fyber again with a new settings object but the same user id.
		controller.pause().resume();
		assertNotSame(started, Fyber.getSettings());
		assertEquals("2468", Fyber.getSettings().getUserId());
	}

	@Test
	public void fyberOfferWallOpensAndItsCloseCompletes() {
		initAccount(1357L);
		HandlerUtilsTest.open(WEB_TYPE.WEB_TYPE_FYBER, "");
		ShadowActivity.IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
		assertEquals("1357", wall.intent.getStringExtra(OfferWallRequester.EXTRA_USER_ID));
		// The wall is started for a result, and the cancelled result fed back below is reported as
		// an offer close.
		assertEquals(OfferMgr.FyberOffer.OFFERWALL_REQUEST_CODE, wall.requestCode);

		shadowOf(activity).receiveResult(wall.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logged("offer", "fyber onOfferClose"));
	}

	@Test
	public void tapjoyOfferWallShowsLoadingUntilShownNoContentOrFailure() {
		initAccount(1357L);
		HandlerUtilsTest.open(WEB_TYPE.WEB_TYPE_TAPJOY, "");
		assertTrue(loadingShown());
		assertTrue(logged("GameActivity", "Tapjoy listener onContentDismiss"));
		// The loading dialog is dismissed after 300 ms of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(loadingShown());
		Tapjoy.setContentAvailable(false);
		HandlerUtilsTest.open(WEB_TYPE.WEB_TYPE_TAPJOY, "");
		// Without content, opening the wall never shows loading.
		assertFalse(loadingShown());

		// The connection drops before Tapjoy answers the request.
		showTapjoy();
		assertTrue(loadingShown());
		Tapjoy.setConnectSucceeds(false);
		// Initialising again with a failing connect while a request is pending hides the loading
		// dialog and reports ERROR once.
		OfferMgr.getInstance().initialize();
		idle();
		assertFalse(loadingShown());
		assertEquals(Arrays.asList(OfferMgr.ErrorCode.ERROR), errors);
	}

	@Test
	public void offerWallsWithoutTapjoyConnectionOrFyberOffersOpenNothing() {
		// Both hooks fail before account init, so Tapjoy is never connected. doOffer then reports
		// INIT_FAILED, and the Fyber wall starts nothing and logs that no ad is available.
		Tapjoy.setConnectSucceeds(false);
		OfferWallRequester.setOffersAvailable(false);
		initAccount(1357L);
		HandlerUtilsTest.open(WEB_TYPE.WEB_TYPE_TAPJOY, "");
		assertFalse(loadingShown());
		showTapjoy();
		assertEquals(Arrays.asList(OfferMgr.ErrorCode.INIT_FAILED), errors);
		HandlerUtilsTest.open(WEB_TYPE.WEB_TYPE_FYBER, "");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(logged("offer", "fyber onAdNotAvailable"));
	}
}
