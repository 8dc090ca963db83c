/*
 * Decodes a local request that sets whether a mail banner is visible. It reads one boolean from
 * the stream's protocol buffer bytes; pack writes nothing and always reports success.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocMailBannerStateReq  extends IMsgBase {
	public MsgLocMailBannerStateReq(RawDataInputStream xStream) {
        super(MsgType.EMsgType._MSG_LOC_SET_MAILBANNER_STATE_REQ_VALUE);
        super.fromBytes(xStream);
    }

    /**
     * Stays false until a successful unpack; a null buffer or a parse failure leaves it unchanged.
     */
    public boolean bBannerVis = false;


    public boolean unpack(RawDataInputStream xStream) {
        boolean bRet = false;
        byte[] byTempBuffer = xStream.protocolBytes();

        if (byTempBuffer != null) {
            try {
                // The generated type parsed here is MsgLocMailBannerReq, whose name differs from
                // this class's name.
                MsgJNI.MsgLocMailBannerReq msgInfo = MsgJNI.MsgLocMailBannerReq.parseFrom(byTempBuffer);
                this.bBannerVis = msgInfo.getBVisible();

                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    public boolean pack(RawDataOutputStream xStream) {
        return true;
    }
}
