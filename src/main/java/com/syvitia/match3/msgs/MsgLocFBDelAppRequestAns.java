/*
 * Answers a delete-app-request call with success or failure. The constructor stores an int code.
 * pack maps it onto the MsgJNI RESULT enum and writes the serialized protocol-buffer bytes. unpack
 * reads nothing, so this message only travels outward.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBDelAppRequestAns extends IMsgBase {
	public MsgLocFBDelAppRequestAns(int result) {
		super(MsgType.EMsgType._MSG_LOC_FB_DEL_APP_REQUEST_ANS_VALUE);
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
			MsgJNI.MsgLocFBDelAppRequestAns.Builder builder = MsgJNI.MsgLocFBDelAppRequestAns.newBuilder();
			
			// Only RESULT_SUCCESS (0) maps to success; RESULT_ERROR (1) or any other value, such
			// as 5, is sent as RESULT_FAILED.
			if(m_result == RESULT_SUCCESS)
			{
				builder.setResult(MsgJNI.MsgLocFBDelAppRequestAns.RESULT.RESULT_SUCCESS);
			}
			else 
			{
				builder.setResult(MsgJNI.MsgLocFBDelAppRequestAns.RESULT.RESULT_FAILED);
			}
			
			ros.writeBytes(builder.build().toByteArray());
			return true;
		}
		catch (Exception e)
		{
			// Any exception from building or writing is printed here, and pack then returns false
			// instead of throwing.
			e.printStackTrace();
		}
		return false;
	}

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = 1;

	private int	 m_result = RESULT_SUCCESS;
}
