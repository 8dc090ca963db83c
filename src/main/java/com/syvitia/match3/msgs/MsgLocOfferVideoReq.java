/*
 * Decodes a local request to initialise an offer video, reading a video type and an offer video
 * type from the stream's protocol buffer bytes. Both fields have defaults, so a failed unpack
 * still leaves defined values; pack writes nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocOfferVideoReq extends IMsgBase {
    public MsgLocOfferVideoReq(RawDataInputStream xStream)
    {
        super(MsgType.EMsgType._MSG_LOC_INIT_OFFER_VIDEO_REQ_VALUE);
        super.fromBytes(xStream);
    }
    /**
     * Defaults to VIDEO_TYPE_ITEM, which is kept when the buffer is null or parsing throws.
     */
    public MsgJNI.MsgLocOfferVideoReq.VIDEO_TYPE        video_type = MsgJNI.MsgLocOfferVideoReq.VIDEO_TYPE.VIDEO_TYPE_ITEM;
    /**
     * Defaults to OFFER_TYPE_NONE under the same conditions.
     */
    public MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE   offerType = MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_NONE;

    public boolean unpack(RawDataInputStream xStream)
    {
        // Only a successful parse sets this to true. Both assignments sit after parseFrom inside
        // the try, so a parse failure updates neither field.
        boolean bRet = false;
        byte[] byTempBuffer = xStream.protocolBytes();

        if(byTempBuffer != null)
        {
            try
            {
                MsgJNI.MsgLocOfferVideoReq msgInfo = MsgJNI.MsgLocOfferVideoReq.parseFrom(byTempBuffer);
                this.video_type = msgInfo.getVideoType();
                this.offerType = msgInfo.getOfferVideoType();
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
