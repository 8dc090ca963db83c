/*
 * Encodes a local answer reporting the outcome of an event-log request. The result code is fixed
 * at construction and unpack ignores its input. pack maps the code onto the generated enum,
 * serializes the built message and writes the bytes to the stream.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocLogAppsflyerAns extends IMsgBase{	
	
	/**
	 * Holds one of the RESULT_ constants below; it defaults to success, but the constructor always
	 * overwrites it.
	 */
	private int 		m_result = RESULT_SUCCESS;
	
	static public final int RESULT_SUCCESS = 0;
	public final static int RESULT_FAILED = 1;
	public final static int RESULT_CANCEL = 2;
	
	
	public MsgLocLogAppsflyerAns(int result) 
    {
        super(MsgType.EMsgType._MSG_LOC_LOG_APPSFLYER_ANS_VALUE);
        this.m_result = result;
    }
    
    public boolean unpack(RawDataInputStream xStream) 
    {
        return true;
    }

    public boolean pack(RawDataOutputStream xStream) 
    {
        try
        {
        	MsgJNI.MsgLocLogAppsflyerAns.Builder builder = MsgJNI.MsgLocLogAppsflyerAns.newBuilder();
        	// Only RESULT_SUCCESS maps to RESULT_OK. RESULT_FAILED, RESULT_CANCEL and any other
        	// value, such as 7, all become RESULT_FAILED.
        	if (this.m_result == RESULT_SUCCESS) 
        	{
        		builder.setResult(MsgJNI.MsgLocLogAppsflyerAns.RESULT.RESULT_OK);
        	}
        	else
        	{
        		builder.setResult(MsgJNI.MsgLocLogAppsflyerAns.RESULT.RESULT_FAILED);
        	}
        	
            xStream.writeBytes(builder.build().toByteArray());
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when building or writing throws, after the stack trace has been printed.
        return false;
    }
}
