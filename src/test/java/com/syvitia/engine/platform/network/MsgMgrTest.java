/*
 * Sends messages through the engine stub by numeric id and checks that MsgMgr runs their handlers
 * on the main thread and passes answers back to the engine. Unknown ids and failing handlers are
 * dropped without any answer. Raw messages read from RawDataInputStream must pack back to the same
 * fields and bytes; each body is built with RawDataOutputStream in the order its constructor
 * reads.
 */
package com.syvitia.engine.platform.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.AccessToken;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.Match3TestBase;
import com.syvitia.match3.msgs.MsgLocPlatformShareRequest;
import com.syvitia.match3.msgs.MsgLocPushService;
import com.syvitia.match3.msgs.MsgLocShowView;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;

public class MsgMgrTest extends Match3TestBase {

	private static byte[] copyRequest(String text) {
		// A copy request body is just the one string to put on the clipboard.
		RawDataOutputStream out = new RawDataOutputStream();
		out.writeString(text);
		return out.toByteArray();
	}

	private ClipData.Item clip() {
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Null when nothing has been copied yet.
		return clip == null ? null : clip.getItemAt(0);
	}

	@Test
	public void engineMessagesReachTheirHandlersAndAnswersReachTheEngine() throws Exception {
		// The message comes from another thread; the clipboard stays empty until idle() runs the
		// main looper, which shows the handler runs on the main thread.
		Thread engine = new Thread(() -> EngineStub.send(10110, copyRequest("Süß ✓ copy")));
		engine.start();
		engine.join();
		assertNull("ran before the main thread took it", clip());
		idle();
		assertEquals("Süß ✓ copy", clip().getText().toString());

		AccessToken.setCurrentAccessToken(null);
		// With no Facebook access token, the status answer for platform 1 is logout and carries no
		// vendor id.
		send(10009, MsgJNI.MsgLocPlatformStatusRequest.newBuilder().setPlatformId(1).build());
		MsgJNI.MsgLocPlatformStatusResponse status = answer(10010, MsgJNI.MsgLocPlatformStatusResponse.parser());
		assertEquals(1, status.getPlatformId());
		assertEquals(MsgJNI.MsgLocPlatformStatusResponse.STATUS.STATUS_LOGOUT, status.getStatus());
		assertFalse(status.hasVendorId());
	}

	@Test
	public void unknownIdsAndFailingHandlersAreDropped() {
		EngineStub.send(99999, new byte[] {1, 2, 3});
		// A cut body, an int 40 followed by only two bytes, makes the copy handler fail; the
		// well-formed request after it must still land, and none of the three may be answered.
		RawDataOutputStream cut = new RawDataOutputStream();
		cut.writeInt(40);
		cut.writeBytes(new byte[] {'a', 'b'});
		EngineStub.send(10110, cut.toByteArray());
		EngineStub.send(10110, copyRequest("after"));
		idle();
		assertEquals("after", clip().getText().toString());
		assertTrue(EngineStub.sent().isEmpty());
	}

	@Test
	public void rawMessagesSurvivePackAndUnpack() {
		RawDataOutputStream out = new RawDataOutputStream();
		out.writeInt(-5);
		out.writeString("näme");
		out.writeString(null);
		out.writeString("");
		out.writeString("https://example.com/a?b=c");
		out.writeString("图片");
		// The share request reads an int and five strings, keeping null and empty apart; the error
		// string set afterwards is packed after them.
		MsgLocPlatformShareRequest share = new MsgLocPlatformShareRequest(new RawDataInputStream(out.toByteArray()));
		share.m_errorString = "err";
		MsgMgr.getInstance().sendMessage(share);
		RawDataInputStream in = new RawDataInputStream(EngineStub.lastSent(10100));
		assertEquals(-5, in.readInt());
		for (String s : new String[] {"näme", null, "", "https://example.com/a?b=c", "图片", "err"}) {
			assertEquals(s, in.readString());
		}
		// protocolBytes is null once the last field has been read.
		assertNull(in.protocolBytes());

		out = new RawDataOutputStream();
		out.writeString("u");
		out.writeString("t");
		out.writeBoolean(true);
		MsgLocShowView view = new MsgLocShowView(new RawDataInputStream(out.toByteArray()));
		assertTrue(view.bOpenWithExternalApp);
		MsgMgr.getInstance().sendMessage(view);
		// The show-view message packs back to exactly the bytes it was read from.
		assertArrayEquals(out.toByteArray(), EngineStub.lastSent(10023));

		out = new RawDataOutputStream();
		// The push body is four ints, a string, four ints, a null and a non-null string, then four
		// ints; the extreme int values must survive unchanged. Of the last four, -60 becomes the
		// time zone and the final two the refresh times.
		for (int value : new int[] {1, 2, 3, Integer.MAX_VALUE}) out.writeInt(value);
		out.writeString("e");
		for (int value : new int[] {4, 5, 6, Integer.MIN_VALUE}) out.writeInt(value);
		out.writeString(null);
		out.writeString("shop");
		for (int value : new int[] {-60, 2, 0x12345678, 7}) out.writeInt(value);
		MsgLocPushService push = new MsgLocPushService(new RawDataInputStream(out.toByteArray()));
		assertEquals("shop", push.mMsgSecretShop);
		assertEquals(-60, push.mTimeZoneInMinute);
		assertArrayEquals(new int[] {0x12345678, 7}, push.mRefreshTime);
		MsgMgr.getInstance().sendMessage(push);
		assertArrayEquals(out.toByteArray(), EngineStub.lastSent(10090));
	}
}
