/*
 * Carries the result of a share request: an int code and an error string, written and read in that
 * order. The constructor fills both fields, and unpack overwrites them from a stream.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPlatformShareResponse extends IMsgBase
{   
	public static final int RESULT_OK            = 0;
	public static final int RESULT_FAILED        = 1;

	/**
	 * Defaults to RESULT_FAILED, although the constructor always replaces it.
	 */
	private int     m_result = RESULT_FAILED;
	private String  m_errorString = null;
	
	public MsgLocPlatformShareResponse(int result, String errorString) 
	{
		super(MsgIds.MSG_LOC_PLATFORM_SHARE_RESPONSE);
		this.m_result = result;
		this.m_errorString = errorString;
	}

	@Override
	public boolean unpack(RawDataInputStream xStream) 
	{
		m_result = xStream.readInt();
		// Read after the code, matching the order in which pack writes them.
		m_errorString = xStream.readString();
		
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xStream) 
	{
		xStream.writeInt(m_result);
		xStream.writeString(m_errorString);
		
		return true;
	}
}
