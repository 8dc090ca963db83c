/*
 * Answers a message request. The int code fixed at construction is mapped in pack onto the
 * three-value MsgJNI RESULT enum, and the serialized bytes are written. unpack reads nothing,
 * because the answer only goes outward.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBMessageAns extends IMsgBase {
	public MsgLocFBMessageAns(int result) {
		super(MsgType.EMsgType._MSG_LOC_FB_MESSAGE_REQUEST_ANS_VALUE);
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
			MsgJNI.MsgLocFBMessageAns.Builder builder = MsgJNI.MsgLocFBMessageAns.newBuilder();
			
			// Code 0 maps to success and 2 maps to cancel. RESULT_ERROR (1) and any unlisted
			// value, such as -1, fall through to RESULT_FAILED.
			if(m_result == RESULT_SUCCESS)
			{
				builder.setResult(MsgJNI.MsgLocFBMessageAns.RESULT.RESULT_SUCCESS);
			}
			else if(m_result == RESULT_CANCEL) 
			{
				builder.setResult(MsgJNI.MsgLocFBMessageAns.RESULT.RESULT_CANCEL);
			}
			else
			{
				builder.setResult(MsgJNI.MsgLocFBMessageAns.RESULT.RESULT_FAILED);
			}
			
			ros.writeBytes(builder.build().toByteArray());
			return true;
		}
		catch (Exception e)
		{
			// Exceptions are printed and turned into a false return rather than propagated.
			e.printStackTrace();
		}
		return false;
	}

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_CANCEL = 2;

	private int	 m_result = RESULT_SUCCESS;
}
