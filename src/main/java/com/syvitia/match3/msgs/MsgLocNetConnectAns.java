/*
 * Encodes a local answer to a network connect request. The caller supplies one of the three result
 * codes, and unpack accepts any input without reading it. pack translates the code into the
 * generated enum, builds the message and writes its serialized bytes to the stream, returning
 * false only if that throws.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocNetConnectAns extends IMsgBase
{
    /**
     * Overwritten by the constructor, so the default here never reaches pack.
     */
    private int m_result = RESULT_SUCCESS;

    //结果
    public static final int RESULT_SUCCESS 		= 0; //成功
    public static final int RESULT_FAILED 		= 1; //失败
    public static final int RESULT_CANCEL		= 2; //取消

    public MsgLocNetConnectAns(int nResult)
    {
        super(MsgType.EMsgType._MSG_LOC_NET_CONNECT_REQUEST_ANS_VALUE);
        m_result = nResult;
    }


    @Override
    public boolean unpack(RawDataInputStream xStream)
    {
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream xStream)
    {
        try
        {
            MsgJNI.MsgLocNetConnectAns.Builder builder = MsgJNI.MsgLocNetConnectAns.newBuilder();
            // Success and failure map one to one. Any other value, including RESULT_CANCEL and
            // unexpected codes such as -1, falls through to RESULT_CANCEL.
            if(m_result == RESULT_SUCCESS)
            {
                builder.setResult(MsgJNI.MsgLocNetConnectAns.RESULT.RESULT_SUCCESS);
            }
            else if(m_result == RESULT_FAILED)
            {
                builder.setResult(MsgJNI.MsgLocNetConnectAns.RESULT.RESULT_FAILED);
            }
            else
            {
                builder.setResult(MsgJNI.MsgLocNetConnectAns.RESULT.RESULT_CANCEL);
            }

            xStream.writeBytes(builder.build().toByteArray());
            return true;
        }
        catch (Exception e)
        {
            // After the stack trace is printed, control falls through to return false.
            e.printStackTrace();
        }
        return false;
    }
}
