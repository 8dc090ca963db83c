/*
 * Inbound message of type _MSG_LOC_RESTART_GAME_REQ_VALUE whose payload is a
 * MsgJNI.MsgLocRestartGameReq byte block. unpack parses that block and copies the restart type
 * into m_startTpy, and pack writes nothing and returns true.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocRestartGameReq extends IMsgBase {
    public int m_startTpy;
    public int m_isWeb;

    public MsgLocRestartGameReq(RawDataInputStream ris) {
        super(MsgType.EMsgType._MSG_LOC_RESTART_GAME_REQ_VALUE);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;
        // When the stream yields no protocol bytes, unpack returns false and m_startTpy keeps its
        // previous value, which is 0 for a freshly built object.
        byte[] bytes = ris.protocolBytes();
        if (bytes != null) {
            try {
                MsgJNI.MsgLocRestartGameReq req = MsgJNI.MsgLocRestartGameReq.parseFrom(bytes);
                m_startTpy = req.getMRestartTpy();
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
