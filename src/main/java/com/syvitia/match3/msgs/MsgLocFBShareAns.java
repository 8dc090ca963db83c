/*
 * Answers a share request with one of four outcomes. The constructor stores the int code. pack
 * maps it onto the MsgJNI RESULT enum and writes the serialized bytes, returning false on any
 * exception. unpack reads nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocFBShareAns extends IMsgBase {
	public MsgLocFBShareAns(int result) {
		super(MsgType.EMsgType._MSG_LOC_FB_SHARE_FRIEND_REQUEST_ANS_VALUE);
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
			MsgJNI.MsgLocFBShareAns.Builder builder = MsgJNI.MsgLocFBShareAns.newBuilder();
			
			// The chain checks 0, 1 and 3 in turn. Every other value, including RESULT_CANCEL (2)
			// and unlisted codes such as 9, is sent as RESULT_CANCEL. Cancel is the fallback here,
			// whereas the other answers in this package fall back to failed.
			if(m_result == RESULT_SUCCESS)
			{
				builder.setResult(MsgJNI.MsgLocFBShareAns.RESULT.RESULT_SUCCESS);
			}
			else if(m_result == RESULT_FAILED) 
			{
				builder.setResult(MsgJNI.MsgLocFBShareAns.RESULT.RESULT_FAILED);
			}
			else if(m_result == RESULT_UNINSTALL) 
			{
				builder.setResult(MsgJNI.MsgLocFBShareAns.RESULT.RESULT_UNINSTALL);
			}
			else
			{
				builder.setResult(MsgJNI.MsgLocFBShareAns.RESULT.RESULT_CANCEL);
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
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_UNINSTALL = 3;

	private int	 m_result = RESULT_SUCCESS;
}
