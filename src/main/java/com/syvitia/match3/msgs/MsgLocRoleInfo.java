/*
 * Message MSG_LOC_ROLE_INFO holding two strings, strIggId then strAndroidPaymentKey, read and
 * written in that order through the raw streams. It can only be constructed from a stream.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocRoleInfo extends IMsgBase {
    public String strIggId;
    public String strAndroidPaymentKey;


    public MsgLocRoleInfo(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_ROLE_INFO);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        // This read order must match the write order in pack, or the two strings come out swapped.
        strIggId = ris.readString();
        strAndroidPaymentKey = ris.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeString(strIggId);
        ros.writeString(strAndroidPaymentKey);
        return true;
    }
}
