/*
 * Decodes a local request to open a network address. unpack parses the stream's protocol bytes and
 * copies out a web type enum and an address string; pack writes nothing.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocNetConnectReq extends IMsgBase
{
    /**
     * Null until a successful unpack; it then holds the generated enum value read from the
     * payload.
     */
    public MsgJNI.MsgLocNetConnectReq.WEB_TYPE m_webType;
    public String m_strAddress      = null; 	//地址

    public MsgLocNetConnectReq(RawDataInputStream xStream)
    {
        super(MsgType.EMsgType._MSG_LOC_NET_CONNECT_REQUEST_REQ_VALUE);
        super.fromBytes(xStream);
    }

    public boolean unpack(RawDataInputStream xStream)
    {
        // A null buffer or a parse exception returns false and leaves both fields as they were.
        boolean bRet = false;
        byte[] byTempBuffer = xStream.protocolBytes();

        if(byTempBuffer != null)
        {
            try
            {
                MsgJNI.MsgLocNetConnectReq msgInfo = MsgJNI.MsgLocNetConnectReq.parseFrom(byTempBuffer);
                m_webType = msgInfo.getMBWebView();
                m_strAddress = msgInfo.getMStrAddress();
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
        // This request is not encoded; success is reported without writing.
        return true;
    }
}
