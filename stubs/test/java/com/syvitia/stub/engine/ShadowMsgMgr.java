package com.syvitia.stub.engine;

import com.syvitia.engine.platform.network.MsgMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for libgame's side of MsgMgr: the engine receives Java's messages (EngineStub). */
@Implements(value = MsgMgr.class, isInAndroidSdk = false)
public class ShadowMsgMgr {

	@Implementation
	protected static void sendToEngine(int msgId, byte[] data) {
		EngineStub.received(msgId, data);
	}
}
