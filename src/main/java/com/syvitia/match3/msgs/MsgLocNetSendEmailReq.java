/*
 * Decodes a local request to send an email, taking an address, a title and a content string from
 * the parsed protocol buffer. pack writes nothing and returns true.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgLocNetSendEmailReq extends IMsgBase
{
    public String m_strAddress     	 = null; 	//地址
    public String m_strTitle 		 = null;    //Title
    public String m_strContent 		 = null;
    public int m_isWeb;        //是否是web标志

    public MsgLocNetSendEmailReq(RawDataInputStream xStream)
    {
        super(MsgType.EMsgType._MSG_LOC_NET_SEND_EMAIL_REQ_VALUE);
        super.fromBytes(xStream);
    }

    public boolean unpack(RawDataInputStream xStream)
    {
        // Remains false when protocolBytes returns null or parsing throws; in either case all
        // three strings keep their prior values.
        boolean bRet = false;
        byte[] byTempBuffer = xStream.protocolBytes();

        if(byTempBuffer != null)
        {
            try
            {
                MsgJNI.MsgLocNetSendEmailReq msgInfo = MsgJNI.MsgLocNetSendEmailReq.parseFrom(byTempBuffer);
                // The address field is filled from the message's email getter.
                m_strAddress = msgInfo.getMStrEmail();
                m_strTitle = msgInfo.getMStrTitle();
                m_strContent = msgInfo.getMStrContent();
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
        // Nothing is encoded in this direction; the stream is left untouched.
        return true;
    }
}
