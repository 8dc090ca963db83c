package com.syvitia.engine.platform.network;

import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

/**
 * A message in the raw stream format: its id and the fields it reads and writes in a fixed order.
 */
public abstract class IMsgBase {
	private final int mId;

	public IMsgBase(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public boolean fromBytes(RawDataInputStream xInputStream) {
		return unpack(xInputStream);
	}

	public abstract boolean unpack(RawDataInputStream xInputStream);

	public abstract boolean pack(RawDataOutputStream xOutputStream);
}
