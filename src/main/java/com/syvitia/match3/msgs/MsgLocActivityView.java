/*
 * Carries a single URL string under MSG_LOC_ACTIVITY_VIEW. The constructor sends the stream
 * through the inherited fromBytes, unpack reads the string, and pack writes it back in the same
 * position.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocActivityView extends IMsgBase {
	public MsgLocActivityView(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_ACTIVITY_VIEW);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		// The layout is exactly one string, so unpack and pack must change together if a field is
		// ever added.
		strUrl = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(strUrl);
		return true;
	}

	public String strUrl = null;
}
