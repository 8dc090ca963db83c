/*
 * Builds Match3Activity through setup under Robolectric with storage permission granted. It then
 * feeds in the engine's start-up messages through EngineStub and prints the content view and how
 * many messages Java sent back.
 */
package com.syvitia.match3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start here: Match3Activity under Robolectric with the engine stand-in, which sends
 * what the engine sends at start-up and prints every message Java answers.
 * Run with: mvn -q test -Dtest=StartMatch3
 */
@RunWith(RobolectricTestRunner.class)
public class StartMatch3 {
	@Test
	public void start() {
		// Granted before setup so the activity's start-up already sees the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<Match3Activity> controller = Robolectric.buildActivity(Match3Activity.class).setup();
		// Runs the work the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
		Match3Activity activity = controller.get();
		System.out.println("[start] activity resumed, content view: "
				+ ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

		EngineStub.send(10005, MsgJNI.MsgLocSyncGameData.newBuilder().setSecretKey("secret-1")
				.setGameId("10010101").setWeChatAppId("wx-app").setWeChatAppSecret("wx-secret").build().toByteArray());
		EngineStub.send(10006, MsgJNI.MsgLocInitAccount.newBuilder().setIggId(123456789L).setName("Player")
				.setIggAccessToken("token-1").setDeviceId("device-1").setAndroidPaymentKey("payment-key").build().toByteArray());
		// Message 10036 goes with an empty payload.
		EngineStub.send(10036, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		// Advances the main looper's clock by 10 seconds, so posts delayed up to that long also
		// run before counting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		System.out.println("[start] Java sent " + EngineStub.sent().size() + " messages");
	}
}
