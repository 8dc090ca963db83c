/*
 * Message MSG_LOC_UPDATE_REQUEST carrying one URL string. The constructor decodes it from a
 * stream, and pack writes the same single string back.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocUpdateRequest extends IMsgBase {
    // data
    public String strUrl = null;

    // methods
    public MsgLocUpdateRequest(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_UPDATE_REQUEST);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        // strUrl takes whatever readString returns, with no validation, and unpack reports success
        // in every case.
        strUrl = ris.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeString(strUrl);
        return true;
    }
}
