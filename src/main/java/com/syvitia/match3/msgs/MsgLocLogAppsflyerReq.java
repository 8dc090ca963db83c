/*
 * Decodes a local log request made of a key string and a value string. The constructor sets the
 * message type and feeds the stream to the base class. unpack parses the protocol bytes with the
 * generated parser, and pack reports success without writing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocLogAppsflyerReq extends IMsgBase{
	
	public String m_strKey = null;
	public String m_strValue = null;
	
	public MsgLocLogAppsflyerReq(RawDataInputStream xStream)
	{
		super(MsgType.EMsgType._MSG_LOC_LOG_APPSFLYER_REQ_VALUE);
		super.fromBytes(xStream);
	}	
	
	public boolean unpack(RawDataInputStream xStream) 
	{
		// False is returned for a null buffer or any parse exception; the fields then keep their
		// previous values, which are null by default.
		boolean bRet = false;
		byte[] byTempBuffer = xStream.protocolBytes();
	
		if(byTempBuffer != null)
		{
			try
			{
				MsgJNI.MsgLocLogAppsflyerReq msgInfo = MsgJNI.MsgLocLogAppsflyerReq.parseFrom(byTempBuffer);
				m_strKey = msgInfo.getLogKey();
				m_strValue = msgInfo.getLogValue();
				
				bRet = true;
			}
			catch(Exception e)
			{				
				e.printStackTrace();
			}			
		}
				
		return bRet;
	}
	
	@Override
	public boolean pack(RawDataOutputStream xStream) 
	{
		// Nothing is written in this direction; true is returned whatever the stream holds.
		return true;
	}

}
