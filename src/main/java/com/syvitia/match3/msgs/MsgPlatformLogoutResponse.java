/*
 * Outbound logout result carrying a platform id and a RESULT_SUCCESS or RESULT_FAILED code. pack
 * encodes it into a MsgJNI.MsgLocPlatformLogoutResponse, while unpack reads nothing and returns
 * true.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgPlatformLogoutResponse extends IMsgBase {
    // data
    private int m_platformId = 0;
    private int m_result = RESULT_FAILED;


    /**
     * These numbers go unchanged into the MsgJNI RESULT enum's valueOf, so 0 and 1 must stay in
     * step with that enum's numbers.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;

    public MsgPlatformLogoutResponse(int platformId, int result) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGOUT_RESPONSE_VALUE);

        m_platformId = platformId;
        m_result = result;
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        boolean bGoodMessage = false;
        try {
            MsgJNI.MsgLocPlatformLogoutResponse.Builder resp = MsgJNI.MsgLocPlatformLogoutResponse.newBuilder();
            // If mapping or building throws, the exception is printed and pack returns false with
            // nothing written, because the write comes last.
            resp.setPlatformId(m_platformId).setResult(MsgJNI.MsgLocPlatformLogoutResponse.RESULT.valueOf(m_result));
            ros.writeBytes(resp.build().toByteArray());

            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }
}
