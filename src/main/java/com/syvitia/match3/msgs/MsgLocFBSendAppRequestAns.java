/*
 * Answers a send-app-request call. The caller passes an int code at construction. pack turns that
 * code into the MsgJNI RESULT enum (success, cancel or failed) and writes the serialized bytes,
 * returning false if anything throws. unpack reads nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBSendAppRequestAns extends IMsgBase {
	public MsgLocFBSendAppRequestAns(int result) {
		super(MsgType.EMsgType._MSG_LOC_FB_SEND_APP_REQUEST_ANS_VALUE);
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
			MsgJNI.MsgLocFBSendAppRequestAns.Builder builder = MsgJNI.MsgLocFBSendAppRequestAns.newBuilder();
			
			// Only 0 and 2 are matched explicitly; RESULT_ERROR (1) and any other code, such as 7,
			// are sent as RESULT_FAILED.
			if(m_result == RESULT_SUCCESS)
			{
				builder.setResult(MsgJNI.MsgLocFBSendAppRequestAns.RESULT.RESULT_SUCCESS);
			}
			else if(m_result == RESULT_CANCEL) 
			{
				builder.setResult(MsgJNI.MsgLocFBSendAppRequestAns.RESULT.RESULT_CANCEL);
			}
			else
			{
				builder.setResult(MsgJNI.MsgLocFBSendAppRequestAns.RESULT.RESULT_FAILED);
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

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_CANCEL = 2;

	private int	 m_result = RESULT_SUCCESS;
}
