/*
 * Message MSG_LOC_SEND_EMAIL carrying three strings, a URL, a title and content, decoded from a
 * raw stream at construction.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgSendEmail extends IMsgBase {

    //data
    public String strUrl = null;
    public String strTitle = null;
    public String strContent = null;

    //method
    public MsgSendEmail(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_SEND_EMAIL);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        // The order is fixed at URL, title, content, and pack writes in the same sequence, so the
        // message round-trips field for field.
        strUrl = ris.readString();
        strTitle = ris.readString();
        strContent = ris.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeString(strUrl);
        ros.writeString(strTitle);
        ros.writeString(strContent);
        return true;
    }
}
