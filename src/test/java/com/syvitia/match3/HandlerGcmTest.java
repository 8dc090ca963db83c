/*
 * Checks the GCM registration that runs when an account is initialised. The registration POST goes
 * to HandlerGcm.s_RegisterUrl, which tests point at a loopback HttpServer that records each form
 * body and answers "reply n". Background AsyncTask work is captured in a PausedExecutorService and
 * run with runAll, so assertions come after that work has finished. stopServer restores the static
 * URL and the advertising id and closes the server and the filler sockets.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.engine.platform.utils.PreferencesMgr;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HandlerGcmTest extends Match3TestBase {
	/**
	 * Saved so stopServer can put the static URL back for later tests.
	 */
	private static final String DEFAULT_URL = HandlerGcm.s_RegisterUrl;

	private HttpServer server;
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Connections used to fill the server's accept queue; all are closed after each test.
	 */
	private final List<Socket> fillers = new ArrayList<Socket>();

	@After
	public void stopServer() throws Exception {
		HandlerGcm.s_RegisterUrl = DEFAULT_URL;
		AdvertisingIdClient.setAdvertisingId(null);
		for (Socket filler : fillers) {
			filler.close();
		}
		if (server != null) {
			server.stop(0);
		}
	}

	/** An HTTP server bound to 127.0.0.1 (accepting once started) that records each POST body. */
	private String bindServer() throws Exception {
		// Port 0 picks a free port; a backlog of 1 keeps the accept queue short so it can be
		// filled.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 1);
		server.createContext("/register", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// n in "reply n" is the number of bodies received so far, counting this one.
			byte[] reply = ("reply " + bodies.size()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		// Built from the port actually bound.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/register";
	}

	/**
	 * Splits a form body into URL-decoded key and value pairs; a repeated key keeps its last
	 * value.
	 */
	private static Map<String, String> fields(String body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	private void installPlayServices() {
		PackageInfo play = new PackageInfo();
		play.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(play);
	}

	/**
	 * Counts log lines under HandlerGcm.TAG whose message is exactly the URL, taken as one
	 * connection attempt each.
	 */
	private static int attempts(String url) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HandlerGcm.TAG)) {
			count += url.equals(item.msg) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Binds a free loopback port and closes it at once, so connecting to this URL is refused while
	 * no one else takes the port.
	 */
	private static String closedPortUrl() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/register";
	}

	@Test
	public void accountInitWithPlaySupportPostsRegistrationAndSavesId() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		String url = bindServer();
		HandlerGcm.s_RegisterUrl = url;
		server.start();
		AdvertisingIdClient.setAdvertisingId("ad-id-1");

		// Without Play services installed nothing is posted.
		initAccount(123456789L);
		background.runAll();
		assertEquals(0, bodies.size());

		installPlayServices();
		// With Play services but a closed port the post fails and no registration id is saved.
		HandlerGcm.s_RegisterUrl = closedPortUrl();
		initAccount(123456789L);
		background.runAll();
		assertNull(PreferencesMgr.getInstance().getString(HandlerGcm.PROPERTY_REG_ID, null));

		HandlerGcm.s_RegisterUrl = url;
		activity = Robolectric.buildActivity(Match3Activity.class, new Intent().putExtra("messageId", "m:1")
				.putExtra("messageState", GCMIntentDemoService.GCM_ARRIVE_OFFLINE)).setup().get();
		initAccount(123456789L);
		background.runAll();
		assertEquals(1, bodies.size());
		Map<String, String> sent = fields(bodies.get(0));
		// Fetched the same way the handler registers; it must match both the posted d_regid and
		// the saved preference.
		String regId = GoogleCloudMessaging.getInstance(activity).register(HandlerGcm.GCM_SENDER_ID);
		assertEquals("123456789", sent.get("iggid"));
		assertEquals("10010101", sent.get("g_id"));
		assertEquals("3", sent.get("d_type"));
		assertEquals(regId, sent.get("d_regid"));
		// The time zone is the raw offset in hours as a float, for example 19800000 ms gives 5.5.
		assertEquals(String.valueOf((float) TimeZone.getDefault().getRawOffset() / 3600000), sent.get("tz_timezone"));
		assertEquals(Locale.getDefault().getCountry(), sent.get("d_country"));
		assertEquals(Locale.getDefault().getLanguage(), sent.get("d_language"));
		assertEquals("ad-id-1", sent.get("d_adid"));
		assertEquals(Build.SERIAL, sent.get("d_serial_id"));
		assertEquals(regId, PreferencesMgr.getInstance().getString(HandlerGcm.PROPERTY_REG_ID, null));
	}

	@Test(timeout = 60000)
	public void registrationIsRetriedAfterConnectTimeout() throws Exception {
		String url = bindServer();
		// not accepting yet: fill the accept queue so that the next connection attempt times out
		InetSocketAddress address = server.getAddress();
		try {
			// Connects with a 300 ms timeout until one times out; if all 64 connect, the queue
			// never filled and the test fails.
			while (fillers.size() < 64) {
				Socket filler = new Socket();
				fillers.add(filler);
				filler.connect(address, 300);
			}
			fail("accept queue never filled");
		} catch (SocketTimeoutException full) {
			// the queue is full
		}
		// start accepting once the first attempt has timed out and the second has begun
		Thread opener = new Thread(() -> {
			try {
				// Polls every 10 ms for up to about 30 s until a second attempt is logged, then
				// starts the server so that attempt can succeed.
				for (int i = 0; i < 3000 && attempts(url) < 2; i++) {
					Thread.sleep(10);
				}
				server.start();
			} catch (InterruptedException e) {
				// the test is over
			}
		});
		// A daemon thread cannot keep the JVM alive if the test ends first.
		opener.setDaemon(true);
		opener.start();

		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		installPlayServices();
		HandlerGcm.s_RegisterUrl = url;
		initAccount(123456789L);
		background.runAll();
		// Exactly two attempts and one body: the timed-out attempt posted nothing.
		assertEquals(2, attempts(url));
		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0).startsWith("iggid=123456789&"));
	}
}
