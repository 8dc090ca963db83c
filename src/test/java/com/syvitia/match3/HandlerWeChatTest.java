/*
 * Tests WeChat login, logout and sharing, driven by engine messages, while WXAPIFactory records
 * every request sent to WeChat. Whether WeChat counts as installed depends on a package the test
 * adds to the package manager and removes after each test. loginAnswered mimics leaving for WeChat
 * and coming back, optionally with an auth answer delivered to WXEntryActivity. Timeline
 * thumbnails are downloaded from a local HTTP server on another thread, so shareAndWait polls for
 * the request.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.android.sweetmaker.R;
import com.syvitia.android.sweetmaker.wxapi.WXEntryActivity;
import com.syvitia.match3.msgs_pb.MsgJNI.*;
import com.syvitia.match3.msgs_pb.MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY;
import com.syvitia.stub.engine.EngineStub;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public class HandlerWeChatTest extends Match3TestBase {

	@After
	public void removeWeChat() {
		// Removing the package after each test lets weChatMissing find WeChat absent, whatever
		// order the tests run in.
		shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
	}

	private void installWeChat() {
		// A PackageInfo carrying only the package name is enough for these tests to see WeChat as
		// installed.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wx);
	}

	private static void login() {
		// Clearing the recorded messages makes the later answer(10002) read this login's response,
		// not an earlier one.
		EngineStub.reset();
		send(10001, MsgLocPlatformLoginRequest.newBuilder().setPlatformId(13).build());
	}

	/** WeChat starts the app's entry activity with its answer (or the user comes back without one), then the game comes back. */
	private MsgLocPlatformLoginResponse loginAnswered(boolean answered, int errCode, String code) throws Exception {
		login();
		// The pause and resume surround the entry activity, as when the user switches to WeChat
		// and back. idle then lets the posted response be sent.
		controller.pause();
		if (answered) {
			// The entry activity must finish itself as soon as it has handled the auth answer.
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.answerAuth(activity, errCode, code)).setup().get().isFinishing());
		}
		controller.resume();
		idle();
		return answer(10002, MsgLocPlatformLoginResponse.parser());
	}

	private static int share(SHARE_PLATFORM_TPY platform, String thumb) throws Exception {
		EngineStub.reset();
		// The thumbnail address travels in MStrName. Caption, description and picture URL become
		// the message's title, description and web page URL.
		send(10019, MsgLocFBShareReq.newBuilder().setMStrName(thumb).setMStrCaption("Play")
				.setMStrDescription("Level 12").setMStrPicUrl("https://example.com/s").setPlatformTpy(platform).build());
		return answer(10020, MsgLocFBShareAns.parser()).getResult().getNumber();
	}

	private static BaseReq lastRequest() {
		List<BaseReq> sent = WXAPIFactory.getSentRequests();
		// Throws when no request has been sent yet.
		return sent.get(sent.size() - 1);
	}

	private static int thumbColour(SendMessageToWX.Req req) {
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// Sampling at (60, 60) requires a thumbnail larger than 60 px on each side, so the 8 by 8
		// download below must arrive scaled up.
		return thumb.getPixel(60, 60);
	}

	private int iconColour() {
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		// The icon's centre pixel is the reference colour for a thumbnail that fell back to the
		// launcher icon.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	@Test
	public void loginAnswersWeChatCodeAndLogoutAnswers() throws Exception {
		installWeChat();
		// A successful auth answers result 0 and returns the WeChat code as the vendor access
		// token. The auth request asks for the snsapi_userinfo scope.
		MsgLocPlatformLoginResponse ans = loginAnswered(true, WXUtils.ErrCode.ERR_OK, "code-1");
		assertEquals("snsapi_userinfo", ((SendAuth.Req) lastRequest()).scope);
		assertEquals(Arrays.asList(13, 0, "code-1"), Arrays.asList(ans.getPlatformId(), ans.getResult().getNumber(), ans.getVendorAccessToken()));

		send(10007, MsgLocPlatformLogoutRequest.newBuilder().setPlatformId(13).build());
		MsgLocPlatformLogoutResponse out = answer(10008, MsgLocPlatformLogoutResponse.parser());
		assertEquals(13, out.getPlatformId());
		assertEquals(MsgLocPlatformLogoutResponse.RESULT.RESULT_SUCCESS, out.getResult());
	}

	@Test
	public void loginCancelledUnansweredOrFailed() throws Exception {
		installWeChat();
		// Cancel answers 1 and denial answers 2. Coming back with no answer at all is treated like
		// cancel.
		assertEquals(1, loginAnswered(true, WXUtils.ErrCode.ERR_USER_CANCEL, null).getResult().getNumber());
		assertEquals(2, loginAnswered(true, WXUtils.ErrCode.ERR_AUTH_DENIED, null).getResult().getNumber());
		assertEquals(1, loginAnswered(false, 0, null).getResult().getNumber());
	}

	@Test
	public void weChatMissing() throws Exception {
		// Counting requests first shows that login and both shares answer 3 without sending
		// anything to WeChat.
		int before = WXAPIFactory.getSentRequests().size();
		login();
		assertEquals(3, answer(10002, MsgLocPlatformLoginResponse.parser()).getResult().getNumber());
		assertEquals(3, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat, ""));
		assertEquals(3, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat_fri, ""));
		assertEquals(before, WXAPIFactory.getSentRequests().size());
	}

	@Test
	public void sessionShareWithoutThumbnailSendsLauncherIcon() throws Exception {
		installWeChat();
		assertEquals(0, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat, ""));
		SendMessageToWX.Req req = (SendMessageToWX.Req) lastRequest();
		// A session share uses scene 0. With an empty thumbnail address, the launcher icon is
		// sent.
		assertEquals(Arrays.asList(0, "Play", "Level 12", "https://example.com/s"), Arrays.asList(req.scene,
				req.message.title, req.message.description, ((WXWebpageObject) req.message.mediaObject).webpageUrl));
		assertEquals(iconColour(), thumbColour(req));
	}

	@Test
	public void timelineShareDownloadsThumbnailElseLauncherIcon() throws Exception {
		installWeChat();
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/thumb.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream body = exchange.getResponseBody()) {
				png.writeTo(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			SendMessageToWX.Req req = shareAndWait(base + "/thumb.png");
			assertEquals(1, req.scene);
			assertEquals(Color.RED, thumbColour(req));
			// A path the server does not serve makes the share fall back to the launcher icon.
			assertEquals(iconColour(), thumbColour(shareAndWait(base + "/missing.png")));
		} finally {
			// In finally, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	/** The thumbnail is fetched on a thread: waits (bounded) for the request to WeChat. */
	private static SendMessageToWX.Req shareAndWait(String thumb) throws Exception {
		int before = WXAPIFactory.getSentRequests().size();
		assertEquals(0, share(SHARE_PLATFORM_TPY.SHARE_P_TPY_Wechat_fri, thumb));
		long end = System.currentTimeMillis() + 10000;
		// Polls every 10 ms for up to 10 s. If no request arrives, the assertion after the loop
		// fails instead of the test hanging.
		while (WXAPIFactory.getSentRequests().size() == before && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(before + 1, WXAPIFactory.getSentRequests().size());
		return (SendMessageToWX.Req) lastRequest();
	}
}
