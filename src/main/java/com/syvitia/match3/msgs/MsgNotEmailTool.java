/*
 * Message with id MSG_LOC_NOT_EMAIL_TOOL and no payload. It is built without a stream, and both
 * unpack and pack read or write nothing and return false.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgNotEmailTool extends IMsgBase {
    public MsgNotEmailTool() {
        super(MsgIds.MSG_LOC_NOT_EMAIL_TOOL);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        return false;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        return false;
    }
}
