package com.syvitia.engine.platform.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Network helpers.
 */
public class NetTool {

	/** Reads the stream to its end and closes it. */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return out.toByteArray();
	}
}
