/*
 * Request for a platform friend list, identified by m_platformId and m_iggId. Both directions go
 * through the generated MsgJNI.MsgPlatformFriendsRequest type. unpack parses the stream's protocol
 * bytes into the two fields, and pack rebuilds that type from them and writes its serialized
 * bytes.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

/**
 * Facebook好友请求
 *
 */
public class MsgPlatformFriendsRequest extends IMsgBase {
    // data
    public int m_platformId = 0;
    public String m_iggId = null;

    public MsgPlatformFriendsRequest(RawDataInputStream ris) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_FRIENDS_REQUEST_VALUE);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;

        // A null byte block skips parsing entirely, leaves both fields at their defaults of 0 and
        // null, and returns false.
        byte[] bytes = ris.protocolBytes();
        if (bytes != null) {
            try {
                MsgJNI.MsgPlatformFriendsRequest req = MsgJNI.MsgPlatformFriendsRequest.parseFrom(bytes);
                m_platformId = req.getPlatformId();
                m_iggId = req.getIggId();

                // Set only after both getters have run, so a true result means both fields were
                // replaced from the payload.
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
        // Any exception thrown while building or writing is printed and turns into a false return;
        // nothing is rethrown to the caller.
        try {
            MsgJNI.MsgPlatformFriendsRequest.Builder req = MsgJNI.MsgPlatformFriendsRequest.newBuilder();
            req.setPlatformId(m_platformId).setIggId(m_iggId);
            ros.writeBytes(req.build().toByteArray());

            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }



}
