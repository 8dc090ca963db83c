/*
 * Encodes a local answer about an offer video. The constructor stores a result code and a numeric
 * video type, and unpack ignores its input. pack maps the result to one of four generated enum
 * values and the type to one of two, then writes the serialized message to the stream. False is
 * returned only when building or writing throws.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocOfferVideoAns extends IMsgBase
{
    public final static int RESULT_READY 	  = 0;
    public final static int RESULT_FAIL  	  = 1;
    public final static int RESULT_PLAY_END   = 2;
    public final static int RESULT_EARN_COIN  = 3;
    private 			int m_result = 			RESULT_READY;
    /**
     * A value of 1 selects the item video type; every other value selects coin.
     */
    private				int m_type;

    public MsgLocOfferVideoAns(int result, int type) {
        super(MsgType.EMsgType._MSG_LOC_INIT_OFFER_VIDEO_ANS_VALUE);
        this.m_result = result;
        this.m_type = type;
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
            MsgJNI.MsgLocOfferVideoAns.Builder builder = MsgJNI.MsgLocOfferVideoAns.newBuilder();
            // READY, PLAY_END and EARN_COIN map directly. RESULT_FAIL and any unknown code, such
            // as 9, fall through to RESULT_FAILED.
            if(m_result == RESULT_READY)
            {
                builder.setResult(MsgJNI.MsgLocOfferVideoAns.RESULT.RESULT_READY);
            }
            else if(m_result == RESULT_PLAY_END)
            {
                builder.setResult(MsgJNI.MsgLocOfferVideoAns.RESULT.RESULT_PLAY_END);
            }
            else if(m_result == RESULT_EARN_COIN)
            {
                builder.setResult(MsgJNI.MsgLocOfferVideoAns.RESULT.RESULT_EARN_COIN);
            }
            else
            {
                builder.setResult(MsgJNI.MsgLocOfferVideoAns.RESULT.RESULT_FAILED);
            }

            // Compared against the literal 1: a type of 1 gives RESULT_VIDEO_TYPE_ITEM, while 0, 2
            // or -1 give RESULT_VIDEO_TYPE_COIN.
            if(m_type == 1)
            {
                builder.setVideoType(MsgJNI.MsgLocOfferVideoAns.RESULT_VIDEO_TYPE.RESULT_VIDEO_TYPE_ITEM);
            }
            else
            {
                builder.setVideoType(MsgJNI.MsgLocOfferVideoAns.RESULT_VIDEO_TYPE.RESULT_VIDEO_TYPE_COIN);
            }


            xStream.writeBytes(builder.build().toByteArray());
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception has been caught and printed.
        return false;
    }
}
