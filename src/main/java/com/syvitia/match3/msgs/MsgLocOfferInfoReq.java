/*
 * Decodes a local request for offer information. unpack parses the stream's protocol bytes and
 * copies out the offer type enum; pack writes nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocOfferInfoReq extends IMsgBase{
    public MsgLocOfferInfoReq(RawDataInputStream xStream)
    {
        super(MsgType.EMsgType._MSG_LOC_OFFER_REQUEST_REQ_VALUE);
        super.fromBytes(xStream);
    }

    /**
     * Package-private and preset to OFFER_TYPE_OFFER, so that value remains when the buffer is
     * null or parsing fails.
     */
    MsgJNI.MsgLocOfferInfoReq.OFFER_TYPE m_offerType = MsgJNI.MsgLocOfferInfoReq.OFFER_TYPE.OFFER_TYPE_OFFER;

    public boolean unpack(RawDataInputStream xStream)
    {
        // False unless parseFrom succeeds and the offer type is copied.
        boolean bRet = false;
        byte[] byTempBuffer = xStream.protocolBytes();

        if(byTempBuffer != null)
        {
            try
            {
                MsgJNI.MsgLocOfferInfoReq msgInfo = MsgJNI.MsgLocOfferInfoReq.parseFrom(byTempBuffer);
                this.m_offerType = msgInfo.getOfferType();
                bRet = true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    @Override
    public boolean pack(RawDataOutputStream xStream)
    {
        // Nothing is written; true is returned regardless of the stream.
        return true;
    }
}
