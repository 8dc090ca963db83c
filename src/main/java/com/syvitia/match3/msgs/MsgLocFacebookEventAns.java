/*
 * Answers a logged-event call with OK or failed. The int code from the constructor is mapped in
 * pack onto the MsgJNI RESULT enum and written as serialized bytes; any exception is printed and
 * turns into a false return. unpack reads nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFacebookEventAns extends IMsgBase {
	public MsgLocFacebookEventAns(int result) {
		super(MsgType.EMsgType._MSG_LOC_LOG_FB_EVENT_ANS_VALUE);
		m_result = result;
	}
	
	@Override
	public boolean unpack(RawDataInputStream ris) {
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		try 
		{		
			MsgJNI.MsgLocFacebookEventAns.Builder builder = MsgJNI.MsgLocFacebookEventAns.newBuilder();
			// Only RESULT_SUCCESS (0) becomes RESULT_OK. RESULT_FAILED (1), RESULT_CANCEL (2) and
			// any other code are all sent as RESULT_FAILED.
			if(m_result == RESULT_SUCCESS)
			{
				builder.setResult(MsgJNI.MsgLocFacebookEventAns.RESULT.RESULT_OK);
			}
			else
			{
				builder.setResult(MsgJNI.MsgLocFacebookEventAns.RESULT.RESULT_FAILED);
			}
			
			ros.writeBytes(builder.build().toByteArray());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The success default is always replaced, because the only constructor assigns the caller's
	 * code.
	 */
	private int	 m_result = RESULT_SUCCESS;
	
	public static final int RESULT_SUCCESS		= 0;
	public static final int RESULT_FAILED		= 1;
	public static final int RESULT_CANCEL		= 2;

}
