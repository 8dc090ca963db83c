/*
 * Decodes an incoming delete-app-request message. The constructor passes the stream to fromBytes.
 * unpack takes the stream's protocol bytes, parses them as MsgJNI.MsgLocFBDelAppRequestReq and
 * keeps only the id. pack writes nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBDelAppRequestReq extends IMsgBase {
	public MsgLocFBDelAppRequestReq(RawDataInputStream ris) {
		super(MsgType.EMsgType._MSG_LOC_FB_DEL_APP_REQUEST_REQ_VALUE);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		byte[] data = ris.protocolBytes();
		// A null byte array, or a parse exception below, makes unpack return false and leaves m_id
		// null.
		if(data == null)
		{
			return false;
		}
		
		try 
		{
			MsgJNI.MsgLocFBDelAppRequestReq  msg = MsgJNI.MsgLocFBDelAppRequestReq.parseFrom(data);
			m_id = msg.getId();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		return true;
	}
	
	public String m_id;
}
