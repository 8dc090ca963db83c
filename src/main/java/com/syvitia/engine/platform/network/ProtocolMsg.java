package com.syvitia.engine.platform.network;

import com.google.protobuf.MessageLite;

/**
 * A protobuf message with the id it is sent under.
 */
public class ProtocolMsg {
	private final int mId;
	private final MessageLite mMessage;

	public ProtocolMsg(int id, MessageLite message) {
		mId = id;
		mMessage = message;
	}

	public int getId() {
		return mId;
	}

	public byte[] toByteArray() {
		return mMessage.toByteArray();
	}
}
