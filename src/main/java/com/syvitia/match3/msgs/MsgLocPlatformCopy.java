/*
 * Carries a single content string through the raw stream; unpack and pack read and write it as the
 * only field.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPlatformCopy extends IMsgBase
{
	public MsgLocPlatformCopy(RawDataInputStream xInputStream) {
		super(MsgIds.MSG_LOC_PLATFORM_COPY);
		fromBytes(xInputStream);
	}

	public String  m_content  = null;

	@Override
	public boolean unpack(RawDataInputStream xInputStream) 
	{
		m_content  = xInputStream.readString(); 
		
		// Always succeeds; the string that was read is not checked.
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xOutputStream) 
	{
		xOutputStream.writeString(m_content);
		return true;
	}

}
