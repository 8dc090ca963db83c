/*
 * Carries one item id string under MSG_LOC_BILLING_REQUEST. The only constructor takes an incoming
 * stream, whose single string unpack stores in itemId and pack writes back unchanged.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocBillingRequest extends IMsgBase {
	public String itemId = null;
	
	public MsgLocBillingRequest(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_BILLING_REQUEST);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		itemId = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(itemId);
		return true;
	}

}
