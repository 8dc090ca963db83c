/*
 * Carries a notice's content and title through the raw stream as two strings, content first, in
 * the same order for reading and writing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocNoticeView extends IMsgBase {
	public MsgLocNoticeView(RawDataInputStream xInputStream) {
		super(MsgIds.MSG_LOC_NOTICE_VIEW);
		fromBytes(xInputStream);
	}

	public String strContent = null;
	public String strTitle = null;
	@Override
	public boolean unpack(RawDataInputStream xInputStream) 
	{
		// The order must match pack: content is read before title, and swapping either side would
		// swap the two fields.
		strContent   = xInputStream.readString();
		strTitle   = xInputStream.readString();

		// Always true; the strings that were read are not checked.
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xOutputStream) 
	{
		xOutputStream.writeString(strContent);
		xOutputStream.writeString(strTitle);
		return true;
	}

}
