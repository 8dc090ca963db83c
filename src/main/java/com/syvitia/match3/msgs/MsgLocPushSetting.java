/*
 * Message with id MSG_LOC_PUSH_SETTING carrying a notification id and an on/off flag, encoded
 * through the raw data streams as an int followed by a boolean.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPushSetting extends IMsgBase {
    // data
    public int nNotificationId = 0;
    public boolean bEnable = false;

    // methods
    public MsgLocPushSetting() {
        super(MsgIds.MSG_LOC_PUSH_SETTING);
    }

    /**
     * The field initializers run right after super() returns, so both fields hold their defaults
     * before fromBytes reads the stream.
     */
    public MsgLocPushSetting(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_PUSH_SETTING);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        // Reads in the same order pack writes, int then boolean; reordering one method without the
        // other misaligns every later field.
        nNotificationId = ris.readInt();
        bEnable = ris.readBoolean();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeInt(nNotificationId);
        ros.writeBoolean(bEnable);
        return true;
    }
}
