/*
 * Inbound login request decoded from a MsgJNI.MsgLocPlatformLoginRequest: a platform id plus an
 * int of option bits. The constants name those bits, and needShowDialog and forceUsingWeb each
 * test a single bit of m_loginFlag. pack can re-encode both fields into the same protocol type.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgPlatformLoginRequest extends IMsgBase {
    // data
    public int m_platformId = 0;
    /**
     * A bit set combined from the constants below with |; methods in this class read only the
     * 0x0001 and 0x0008 bits.
     */
    public int m_loginFlag = 0;


    /**
     * LOGIN_FLAG_NULL means no option is set. Each other constant is a distinct power of two, so
     * any combination can be tested bit by bit.
     */
    public static final int LOGIN_FLAG_NULL = 0x0000;
    public static final int FORCE_CLEAR_CACHE = 0x0001;       // 0b0000001
    public static final int HIDE_LOADING = 0x0002;            // 0b0000010
    public static final int DONT_CACHE_ACCOUNT = 0x0004;      // 0b0000100
    public static final int FORCE_FACEBOOK_USING_WEB = 0x0008;    // 0b0001000

    public MsgPlatformLoginRequest(RawDataInputStream ris) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGIN_REQUEST_VALUE);
        fromBytes(ris);
    }

    /**
     * Tests the FORCE_CLEAR_CACHE bit alone. For m_loginFlag 0x0005 (0x0001 | 0x0004), 0x0005 &
     * 0x0001 is 1 and the method returns true; for 0x0006 the result is 0 and it returns false.
     */
    public boolean needShowDialog() {
        if ((m_loginFlag & FORCE_CLEAR_CACHE) == FORCE_CLEAR_CACHE)
            return true;
        return false;
    }

    /**
     * The same test on bit 0x0008: 0x0009 & 0x0008 is 8, so it returns true, while 0x0001 & 0x0008
     * is 0, so it returns false.
     */
    public boolean forceUsingWeb () {
        if ((m_loginFlag & FORCE_FACEBOOK_USING_WEB) == FORCE_FACEBOOK_USING_WEB) {
            return true;
        }
        return false;
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;

        byte[] bytes = ris.protocolBytes();
        // With no protocol bytes both fields stay 0 and unpack returns false; parse errors are
        // printed and also give false.
        if (bytes != null) {
            try {
                MsgJNI.MsgLocPlatformLoginRequest req = MsgJNI.MsgLocPlatformLoginRequest.parseFrom(bytes);
                m_platformId = req.getPlatformId();
                m_loginFlag = req.getLoginFlag();
                bGoodMessage = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bGoodMessage;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        boolean bGoodMessage = false;
        try {
            MsgJNI.MsgLocPlatformLoginRequest.Builder req = MsgJNI.MsgLocPlatformLoginRequest.newBuilder();
            req.setPlatformId(m_platformId).setLoginFlag(m_loginFlag);
            ros.writeBytes(req.build().toByteArray());


            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }


}
