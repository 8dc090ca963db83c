package com.syvitia.match3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Match3Activity with the engine stand-in before each test, as the program starts; the
 * tests then send engine messages and read Java's answers back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Match3TestBase {
	protected ActivityController<Match3Activity> controller;
	protected Match3Activity activity;

	@Before
	public void startGame() {
		EngineStub.reset();
		controller = Robolectric.buildActivity(Match3Activity.class).setup();
		activity = controller.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends an engine message and lets its handler run. */
	protected static void send(int id, MessageLite message) {
		EngineStub.send(id, message.toByteArray());
		idle();
	}

	/** The last answer Java sent under this id, parsed; fails when there is none. */
	protected static <T> T answer(int id, Parser<T> parser) throws Exception {
		byte[] data = EngineStub.lastSent(id);
		assertNotNull("no answer " + id, data);
		return parser.parseFrom(data);
	}

	/** What the engine sends at start-up: game data (10005), then the account (10006). */
	protected static void initAccount(long iggId) {
		send(10005, MsgJNI.MsgLocSyncGameData.newBuilder().setSecretKey("secret-1").setGameId("10010101")
				.setWeChatAppId("wx-app").setWeChatAppSecret("wx-secret").build());
		send(10006, MsgJNI.MsgLocInitAccount.newBuilder().setIggId(iggId).setName("Player")
				.setIggAccessToken("token-1").setDeviceId("device-1").setAndroidPaymentKey("payment-key").build());
	}
}
