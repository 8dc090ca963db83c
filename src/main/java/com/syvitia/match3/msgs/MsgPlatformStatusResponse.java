/*
 * Outbound login-status answer, built from a platform id, a STATUS_LOGOUT or STATUS_LOGIN code and
 * an optional vendor id. pack encodes it into a MsgJNI.MsgLocPlatformStatusResponse, while unpack
 * reads nothing and reports true.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgPlatformStatusResponse extends IMsgBase {
    // data
    private int m_platformId = 0;
    private int m_status = STATUS_LOGOUT;
    private String m_vendorId;

    /**
     * pack passes these by number to the MsgJNI STATUS enum's valueOf, so the values have to match
     * that enum's numbers.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_LOGIN = 1;

    public MsgPlatformStatusResponse(int platformId, int status, String vendorId) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_STATUS_RESPONSE_VALUE);

        m_platformId = platformId;
        m_status = status;
        m_vendorId = vendorId;
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        boolean bGoodMessage = false;
        try {
            MsgJNI.MsgLocPlatformStatusResponse.Builder resp = MsgJNI.MsgLocPlatformStatusResponse.newBuilder();
            resp.setPlatformId(m_platformId).setStatus(MsgJNI.MsgLocPlatformStatusResponse.STATUS.valueOf(m_status));
            // A null vendor id is left out of the payload instead of being handed to the builder.
            if(m_vendorId != null) {
                resp.setVendorId(m_vendorId);
            }
            // Written only after the whole payload is built, so a failure before this point leaves
            // the stream untouched and pack returns false.
            ros.writeBytes(resp.build().toByteArray());

            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }
}
