package com.syvitia.engine.platform.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a message payload that the engine sent. The layout is shared with RawDataOutputStream and
 * the engine: an int is 4 bytes little-endian, a boolean 1 byte (0 is false), a string an int
 * byte count followed by that many UTF-8 bytes (a count of -1 is a null string), and an int array
 * its ints one after another. A protobuf payload is the message's bytes alone.
 */
public class RawDataInputStream {
	private final byte[] mData;
	private final ByteBuffer mBuffer;

	public RawDataInputStream(byte[] data) {
		mData = data;
		mBuffer = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The whole payload, as protobuf's parseFrom reads it. */
	public byte[] getData() {
		return mData;
	}

	/** The bytes not read yet, or null when there are none. */
	public byte[] protocolBytes() {
		if (mBuffer.remaining() == 0) {
			return null;
		}
		byte[] bytes = new byte[mBuffer.remaining()];
		mBuffer.get(bytes);
		return bytes;
	}

	public int readInt() {
		return mBuffer.getInt();
	}

	public boolean readBoolean() {
		return mBuffer.get() != 0;
	}

	public String readString() {
		int length = mBuffer.getInt();
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		mBuffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Fills the whole array, in order. */
	public void readInts(int[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = mBuffer.getInt();
		}
	}
}
