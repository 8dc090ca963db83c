/*
 * Builds a payload in memory for MsgMgr.sendMessage, which sends toByteArray to the engine.
 */
package com.syvitia.engine.platform.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a message payload for the engine, in the layout RawDataInputStream documents.
 */
public class RawDataOutputStream {
	private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

	public void writeInt(int value) {
		// write keeps only the low 8 bits, so the bytes go out least significant first: 258 gives
		// 02 01 00 00.
		mOut.write(value);
		mOut.write(value >> 8);
		mOut.write(value >> 16);
		mOut.write(value >> 24);
	}

	public void writeBoolean(boolean value) {
		mOut.write(value ? 1 : 0);
	}

	public void writeString(String value) {
		if (value == null) {
			// RawDataInputStream.readString turns this -1 count back into null.
			writeInt(-1);
			return;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// The count is in UTF-8 bytes, not chars: "é" has count 2.
		writeInt(bytes.length);
		writeBytes(bytes);
	}

	public void writeBytes(byte[] bytes) {
		mOut.write(bytes, 0, bytes.length);
	}

	public byte[] toByteArray() {
		return mOut.toByteArray();
	}
}
