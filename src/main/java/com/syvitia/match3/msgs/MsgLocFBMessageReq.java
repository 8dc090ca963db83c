/*
 * Decodes an incoming message request into recipients, title, message and content URL. The
 * constructor feeds the stream to fromBytes. unpack pulls the protocol bytes, parses them and
 * copies the fields into public members for a handler to read.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

import java.util.ArrayList;

public class MsgLocFBMessageReq extends IMsgBase {
	public MsgLocFBMessageReq(RawDataInputStream ris) {
		super(MsgType.EMsgType._MSG_LOC_FB_MESSAGE_REQUEST_REQ_VALUE);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		byte[] data = ris.protocolBytes();
		// Returning here happens before m_to is assigned, so the recipient list stays null.
		if(data == null)
		{
			return false;
		}
		
		try 
		{
			MsgJNI.MsgLocFBMessageReq  msg = MsgJNI.MsgLocFBMessageReq.parseFrom(data);
			// A new list is made for each parse, and empty recipient strings are dropped. For
			// example, input "a", "", "b" yields [a, b].
			m_to = new ArrayList<String>();
			for(int i = 0; i < msg.getToCount(); ++i)
			{
				String f = msg.getTo(i);
				if(!f.isEmpty())
				{
					m_to.add(f);
				}
			}
			m_title = msg.getTitle();
			m_message = msg.getMessage();
			m_contentUrl = msg.getContentUrl();
			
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
	
	
	public ArrayList<String> m_to;
	public String m_title = "";
	public String m_message = "";
	public String m_contentUrl= "";
}
