/*
 * Encodes a local answer to an offer info request from a result code given at construction. unpack
 * does nothing, and pack builds the generated message, sets its result and writes the serialized
 * bytes. It returns false only when an exception is caught.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocOfferInfoAns extends IMsgBase
{
    public final static int		RESULT_SUCCESS = 0;
    public final static int		RESULT_FAILED  = 1;
    private int 				m_result       = RESULT_SUCCESS;

    public MsgLocOfferInfoAns(int result)
    {
        super(MsgType.EMsgType._MSG_LOC_OFFER_REQUEST_ANS_VALUE);
        this.m_result = result;
    }

    @Override
    public boolean unpack(RawDataInputStream xStream) {
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream xStream)
    {
        try
        {
            MsgJNI.MsgLocOfferInfoAns.Builder builder = MsgJNI.MsgLocOfferInfoAns.newBuilder();
            // Only RESULT_SUCCESS yields RESULT_OK; RESULT_FAILED or any other number, such as 2,
            // is sent as RESULT_FAILED.
            if(m_result == RESULT_SUCCESS)
            {
                builder.setResult(MsgJNI.MsgLocOfferInfoAns.RESULT.RESULT_OK);
            }
            else
            {
                builder.setResult(MsgJNI.MsgLocOfferInfoAns.RESULT.RESULT_FAILED);
            }

            xStream.writeBytes(builder.build().toByteArray());
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception while building or writing the message.
        return false;
    }
}
