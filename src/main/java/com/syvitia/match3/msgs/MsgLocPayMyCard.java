/*
 * Carries a payment request through the raw stream as a serial string, an integer amount and a
 * display name. Reading and writing use that same order.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPayMyCard extends IMsgBase
{
	public MsgLocPayMyCard(RawDataInputStream xInputStream) {
		super(MsgIds.MSG_LOC_PAY_MYCARD);
		fromBytes(xInputStream);
	}

	public String m_sn      = null;
	/**
	 * Read with readInt as a signed 32-bit value; no range check is applied.
	 */
	public int    m_NTD;
	public String m_nameForUI = null;
	@Override
	public boolean unpack(RawDataInputStream xInputStream) 
	{
		// The field order is the wire order: string, int, string. pack mirrors it exactly.
		m_sn      = xInputStream.readString(); 
		m_NTD     = xInputStream.readInt();
		m_nameForUI  = xInputStream.readString(); 

		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xOutputStream) 
	{
		xOutputStream.writeString(m_sn);
		xOutputStream.writeInt(m_NTD);
		xOutputStream.writeString(m_nameForUI);
		return true;
	}

}
