/*
 * Exercises HandlerBilling through engine messages: purchases (10023 answered by 10024), product
 * lists (10049 answered by 10050), WeChat pay (10056 answered by 10057) and activity results,
 * against a stubbed IGGPayment catalogue and IabHelper store. Each test starts from a payment
 * rebuilt by startPayment, and a purchase's answer depends on which injected errors are set and
 * what the store screen returns. setUp and tearDown swap and restore the shared static state.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocBillingResponse;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocBillingResponse.RESULT_BILLING;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocGetProductionListAns;
import com.syvitia.sdk.payment.bean.IGGCurrency.Currency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGItemPurchase;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.stub.engine.EngineStub;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

public class HandlerBillingTest extends Match3TestBase {
	private String registerUrl;

	@Before
	public void setUp() throws Exception {
		// The registration URL points at a loopback port whose socket is closed at once, so
		// nothing listens there; tearDown restores the old URL.
		registerUrl = HandlerGcm.s_RegisterUrl;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			HandlerGcm.s_RegisterUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		// AsyncTasks run inline on the calling thread, so their results are visible right after
		// each send.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		install("com.google.android.gms");
		IabHelper.setStore(null);
		// The four items cover the Play price forms: with a currency sign, null, empty and "0".
		IGGPayment.setCatalogue(Arrays.asList(item("gem_1", 1.99, Currency.USD, "US$1.99"),
				item("gem_2", 4.99, Currency.EUR, null), item("gem_3", 9.99, Currency.USD, ""),
				item("gem_4", 0, Currency.USD, "0")));
		// Each test starts from a payment with no errors.
		startPayment(null, null, null, null);
	}

	@After
	public void tearDown() {
		IGGPayment.setErrors(null, null, null, null);
		IGGPayment.setCatalogue(null);
		IabHelper.setStore(null);
		HandlerGcm.s_RegisterUrl = registerUrl;
	}

	private static IGGGameItem item(String id, double price, Currency currency, String playPrice) {
		return new IGGGameItem(id, new IGGItemPurchase(price, currency, playPrice, "XX"));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Billing is terminated; the account's init builds a new payment with these errors. */
	private void startPayment(String starting, String preparing, String setup, String gateway) {
		// The errors are for starting, preparing, setup and the payment gateway, in that order;
		// null sets none.
		IGGPayment.setErrors(starting, preparing, setup, gateway);
		HandlerBilling.getInstance().terminate();
		initAccount(42);
	}

	private void localeChanged() {
		activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		idle();
	}

	private static void buy(String itemId) {
		send(10023, MsgJNI.MsgLocBillingRequest.newBuilder().setStrItemId(itemId).build());
	}

	private IntentForResult storeScreen() {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_PURCHASE, started.intent.getAction());
		return started;
	}

	private void storeReturns(IntentForResult screen, int resultCode) {
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
		idle();
	}

	private static void assertBilling(RESULT_BILLING result, String text, String pcId) throws Exception {
		MsgLocBillingResponse ans = answer(10024, MsgLocBillingResponse.parser());
		assertEquals(result, ans.getResult());
		assertEquals(text, ans.getStrResult());
		assertEquals(pcId, ans.getStrPcId());
	}

	private static long count(int id) {
		return EngineStub.sent().stream().filter(m -> m.id == id).count();
	}

	private static MsgLocGetProductionListAns products(String... ids) throws Exception {
		// Exactly one new 10050 answer must follow the request.
		long answers = count(10050);
		send(10049, MsgJNI.MsgLocGetProductListReq.newBuilder().addAllProductIds(Arrays.asList(ids)).build());
		assertEquals(answers + 1, count(10050));
		return answer(10050, MsgLocGetProductionListAns.parser());
	}

	private static void assertProducts(MsgLocGetProductionListAns ans, String... idPriceSign) {
		// idPriceSign holds triples of id, price and sign, one per expected product.
		assertEquals(idPriceSign.length / 3, ans.getProductListCount());
		for (int i = 0; i < idPriceSign.length; i += 3) {
			MsgJNI.ProductInfo p = ans.getProductList(i / 3);
			assertEquals(Arrays.asList(idPriceSign).subList(i, i + 3), Arrays.asList(p.getProductId(), p.getPrice(), p.getSign()));
		}
	}

	@Test
	public void purchaseChecksRunInCodeOrder() throws Exception {
		startPayment("start-err", "prep-err", null, null);
		// Checks run in order: without Play services the answer is unsupported although starting
		// and preparing would also fail; with it, the starting error wins over preparing; only
		// then does the preparing error show.
		shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
		buy("gem_1");
		assertBilling(RESULT_BILLING.RESULT_UNSUPPORT, "1(GooglePlay is not available)", "gem_1");
		install("com.google.android.gms");
		buy("gem_2");
		assertBilling(RESULT_BILLING.RESULT_STARTING_FAILED, "1(Starting failed)", "gem_2");
		startPayment(null, "prep-err", null, null);
		buy("gem_2");
		assertBilling(RESULT_BILLING.RESULT_PREPARE_FAILED, "1(Prepare failed)", "gem_2");
	}

	@Test
	public void purchaseAnswersPaidSkuOrItsFailure() throws Exception {
		buy("gem_1");
		storeReturns(storeScreen(), Activity.RESULT_OK);
		// With no store set, the store screen returns OK yet the purchase is answered as failed.
		assertBilling(RESULT_BILLING.RESULT_FAILED, "2 IAB_PURCHASEFailed to make a purchase", "gem_1");

		IabHelper.setStore(Purchase::new);
		buy("gem_1");
		IntentForResult screen = storeScreen();
		assertEquals("gem_1", screen.intent.getStringExtra(IabHelper.EXTRA_SKU));
		// The engine stub is cleared so the success answer can only come from the store's return.
		EngineStub.reset();
		storeReturns(screen, Activity.RESULT_OK);
		assertBilling(RESULT_BILLING.RESULT_SUCCESS, "0", "gem_1");

		startPayment(null, null, null, "gateway-err");
		IabHelper.setStore(Purchase::new);
		buy("gem_1");
		storeReturns(storeScreen(), Activity.RESULT_OK);
		assertBilling(RESULT_BILLING.RESULT_FAILED, "2 IGG_GATEWAYSucceeded to make a purchase, but failed on the "
				+ "communication with IGG Payment Gateway", "gem_1");

		startPayment(null, null, "setup-err", null);
		// A setup error is answered at once, before any store screen returns.
		buy("gem_2");
		assertBilling(RESULT_BILLING.RESULT_FAILED, "2 IAB_SETUPFailed setup purchase", "gem_2");
	}

	@Test
	public void productListKeepsRequestOrderAndSplitsPrices() throws Exception {
		// Answers keep request order and leave out gem_9 (unknown), gem_3 (empty price) and gem_4
		// (price "0"); US$1.99 splits into 1.99 and US$, and gem_2, with no Play price, gives 4.99
		// with EUR as its sign.
		assertProducts(products("gem_2", "gem_9", "gem_3", "gem_4", "gem_1"),
				"gem_2", "4.99", "EUR", "gem_1", "1.99", "US$");
	}

	@Test
	public void productListLoadsOnceThenFromCache() throws Exception {
		products("gem_1");
		// The first request loaded the whole catalogue: neither the change to 2.99 nor the cleared
		// catalogue is seen, even after the payment is rebuilt.
		IGGPayment.setCatalogue(Arrays.asList(item("gem_1", 2.99, Currency.USD, "US$2.99")));
		assertProducts(products("gem_1", "gem_2"), "gem_1", "1.99", "US$", "gem_2", "4.99", "EUR");

		IGGPayment.setCatalogue(null);
		startPayment(null, null, null, null);
		assertProducts(products("gem_2", "gem_1"), "gem_2", "4.99", "EUR", "gem_1", "1.99", "US$");
	}

	@Test
	public void weChatPayHandsKnownItemToWeChatAndAnswersOnReturn() throws Exception {
		products("gem_1");
		List<?> toWeChat = WXAPIFactory.getSentRequests();
		int before = toWeChat.size();
		// gem_1 is refused before WeChat is installed and gem_9 after it, as gem_9 is not in the
		// loaded product list; neither reaches WeChat.
		send(10056, MsgJNI.MsgWeChatPayReq.newBuilder().setStrPcId("gem_1").build());
		install("com.tencent.mm");
		send(10056, MsgJNI.MsgWeChatPayReq.newBuilder().setStrPcId("gem_9").build());
		assertEquals(before, toWeChat.size());

		send(10056, MsgJNI.MsgWeChatPayReq.newBuilder().setStrPcId("gem_1").build());
		assertEquals(before + 1, toWeChat.size());
		PayReq req = (PayReq) toWeChat.get(before);
		assertEquals(Arrays.asList("wx-app", "gem_1"), Arrays.asList(req.appId, req.extData));
		// No answer is sent while WeChat holds the request.
		assertNull(EngineStub.lastSent(10057));

		// The answer comes when the app returns; two pause and resume cycles still give a single
		// answer, with result unknown.
		controller.pause().resume();
		idle();
		controller.pause().resume();
		idle();
		MsgJNI.MsgWeChatPayAns ans = answer(10057, MsgJNI.MsgWeChatPayAns.parser());
		assertEquals("gem_1", ans.getStrPcId());
		assertEquals(MsgJNI.MsgWeChatPayAns.RESULT_PAY.RESULT_PAY_UNKNOWN, ans.getResult());
		assertEquals(1, count(10057));
	}

	@Test
	public void activityResultsReachBillingAndGoogleByRequestCode() throws Exception {
		buy("gem_1");
		IntentForResult purchase = storeScreen();
		send(10032, MsgJNI.MsgLocGoogleAccountLoginReq.newBuilder().setAccount("").build());
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// The Google account picker opens beside the pending purchase, each under its own request
		// code.
		assertEquals(Match3Activity.REQUEST_CODE_SELECT_GOOGLE_ACCOUNT, picker.requestCode);

		// Cancelling the picker answers only the login, with GOOGLE_LOGIN_ERROR6; the purchase is
		// answered only when its own screen is cancelled.
		storeReturns(picker, Activity.RESULT_CANCELED);
		assertEquals("GOOGLE_LOGIN_ERROR6", answer(10033, MsgJNI.MsgLocGoogleAccountLoginAns.parser()).getError());
		assertNull(EngineStub.lastSent(10024));
		storeReturns(purchase, Activity.RESULT_CANCELED);
		assertBilling(RESULT_BILLING.RESULT_CANCELED, "IAB_CANCELEDcancel to make a purchase", "gem_1");
	}

	@Test
	public void localeChangeSetsPaymentUpAgain() throws Exception {
		// After a locale change the payment is set up again, and product lists and purchases keep
		// working.
		localeChanged();
		assertProducts(products("gem_1"), "gem_1", "1.99", "US$");
		buy("gem_2");
		assertEquals("gem_2", storeScreen().intent.getStringExtra(IabHelper.EXTRA_SKU));
	}
}
