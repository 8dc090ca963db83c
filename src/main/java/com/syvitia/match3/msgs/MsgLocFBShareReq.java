/*
 * Decodes an incoming share request. unpack parses the stream's protocol bytes and copies name,
 * caption, description, picture URL and two enum type selectors into public fields for a handler
 * to read. pack writes nothing, so the Java side only reads this message.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBShareReq extends IMsgBase {
	public MsgLocFBShareReq(RawDataInputStream ris) {
		super(MsgType.EMsgType._MSG_LOC_FB_SHARE_FRIEND_REQUEST_REQ_VALUE);
		fromBytes(ris);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		
		byte[] data = ris.protocolBytes();
		// When this returns false, every field stays null, including both enum selectors.
		if(data == null)
		{
			return false;
		}
		
		try 
		{
			MsgJNI.MsgLocFBShareReq  msg = MsgJNI.MsgLocFBShareReq.parseFrom(data);
			m_strName = msg.getMStrName();
			m_strCaption = msg.getMStrCaption();
			m_strDescription = msg.getMStrDescription();
			m_strPicUrl = msg.getMStrPicUrl();
			// Both selectors are kept as their MsgJNI enum types, so a handler can switch on them
			// directly without converting from an int.
			m_shareTpy = msg.getShareTpy();
			m_paltShareTpy = msg.getPlatformTpy();
			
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
	
	//For App share
	public String m_strName;
	public String m_strCaption;
	public String m_strDescription;
	public String m_strPicUrl;
	public MsgJNI.MsgLocFBShareReq.SHARE_TPY m_shareTpy;
	public MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY m_paltShareTpy;
	
	
}
