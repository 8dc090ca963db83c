/*
 * Carries one user-id string under the MSG_LOC_CONNECT_TAPJOY id. The constructor hands the
 * incoming stream to the inherited fromBytes, and unpack and pack read and write that one string
 * in the same position.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgConnectTapjoy extends IMsgBase {
	public MsgConnectTapjoy(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_CONNECT_TAPJOY);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		strUserId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(strUserId);
		return true;
	}

	/**
	 * Filled by unpack; pack writes whatever value this holds at the time it is called.
	 */
	public String strUserId;
}
