/*
 * Decodes a send-app-request message into one recipient string plus title, message and data.
 * Recipients arrive as a repeated field but are joined into the single string m_to rather than
 * kept as a list. pack writes nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBSendAppRequestReq extends IMsgBase {
	public MsgLocFBSendAppRequestReq(RawDataInputStream ris) {
		super(MsgType.EMsgType._MSG_LOC_FB_SEND_APP_REQUEST_REQ_VALUE);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		byte[] data = ris.protocolBytes();
		if(data == null)
		{
			// On null data, and likewise when parsing throws, every field keeps its empty-string
			// default.
			return false;
		}
		
		try 
		{
			MsgJNI.MsgLocFBSendAppRequestReq  msg = MsgJNI.MsgLocFBSendAppRequestReq.parseFrom(data);
			// Each non-empty recipient is appended with a comma in front of it. For example,
			// recipients "a", "" and "b" give ",a,b": a leading comma and no empty slot.
			for(int i = 0; i < msg.getToCount(); ++i)
			{
				String f = msg.getTo(i);
				if(!f.isEmpty())
				{
					m_to += ("," + f);
				}
			}
			m_title = msg.getTitle();
			m_message = msg.getMessage();
			m_data = msg.getData();
			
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
	
	
	public String m_to = "";
	public String m_title = "";
	public String m_message = "";
	public String m_data= "";
}
