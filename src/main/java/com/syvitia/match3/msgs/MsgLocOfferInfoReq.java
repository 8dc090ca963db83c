package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;

public class MsgLocOfferInfoReq extends IMsgBase{
    public MsgLocOfferInfoReq(RawDataInputStream xStream)
    {
        super(10040);
        super.fromBytes(xStream);
    }

    MsgJNI.MsgLocOfferInfoReq.OFFER_TYPE m_offerType = MsgJNI.MsgLocOfferInfoReq.OFFER_TYPE.OFFER_TYPE_OFFER;

    public boolean unpack(RawDataInputStream xStream)
    {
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
        return true;
    }
}
