/*
 * Inbound logout request whose payload is a MsgJNI.MsgLocPlatformLogoutRequest holding only a
 * platform id. unpack parses it, and pack writes nothing and returns true.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgPlatformLogoutRequest extends IMsgBase {
    // data
    public int m_platformId = 0;

    /**
     * super() fixes the message type id before fromBytes reads the stream.
     */
    public MsgPlatformLogoutRequest(RawDataInputStream ris) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGOUT_REQUEST_VALUE);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;

        // A null byte block or a parse error leaves m_platformId at its prior value and yields
        // false; the error is only printed.
        byte[] bytes = ris.protocolBytes();
        if (bytes != null) {
            try {
                MsgJNI.MsgLocPlatformLogoutRequest req = MsgJNI.MsgLocPlatformLogoutRequest.parseFrom(bytes);
                m_platformId = req.getPlatformId();

                bGoodMessage = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bGoodMessage;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        return true;
    }


}
