/*
 * Message built from a stream that carries one string, m_actionId. unpack reads it with the raw
 * stream string codec, and pack writes it back the same way.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocTapjoyActionComplete extends IMsgBase {

    /**
     * Stays null until unpack assigns it; pack writes whatever value it holds at that moment.
     */
    public String m_actionId = null;

    public MsgLocTapjoyActionComplete(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_TAPJOY_ACTION_COMPLETE);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        m_actionId = ris.readString();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeString(m_actionId);
        return true;
    }
}
