/*
 * Builds an answer that lists pending app requests. Unlike the other answer types, it creates a
 * MsgJNI builder in the constructor and keeps it. Each addRequest call builds one AppRequest, with
 * sender, title, message and data, and appends it. pack serializes whatever has been added up to
 * that point.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

// AppRequest
public class MsgLocFBGetAppRequestsAns extends IMsgBase {
	public MsgLocFBGetAppRequestsAns() {
		super(MsgType.EMsgType._MSG_LOC_FB_GET_APP_REQUESTS_ANS_VALUE);
		m_builder = MsgJNI.MsgLocFBGetAppRequestsAns.newBuilder();
	}
	
	/**
	 * Requests keep the order in which addRequest is called. This method has no catch, so any
	 * exception raised while setting fields reaches the caller.
	 */
	public void addRequest(String id, String from_id, String from_name, String from_icon, String title, String message, String data)
	{
		MsgJNI.AppRequest.Builder builder = MsgJNI.AppRequest.newBuilder();
		builder.setId(id);
		builder.setFromId(from_id).setFromName(from_name).setFromIcon(from_icon);
		builder.setTitle(title).setMessage(message).setData(data);
		
		m_builder.addRequests(builder.build());
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		try 
		{		
			// With no requests added, the written answer carries an empty request list.
			ros.writeBytes(m_builder.build().toByteArray());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private MsgJNI.MsgLocFBGetAppRequestsAns.Builder m_builder;
}
