/*
 * Message MSG_LOC_SHOW_VIEW carrying a URL, a title and a flag for opening with an external app.
 * It is encoded as two strings followed by a boolean.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocShowView extends IMsgBase {
    public String strUrl = null;
    public String strTitle = null;
    public boolean bOpenWithExternalApp = false;

    // methods
    public MsgLocShowView(RawDataInputStream ris) {
        super(MsgIds.MSG_LOC_SHOW_VIEW);
        fromBytes(ris);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        // Fields are read in exactly the sequence pack writes them, URL, title, flag; the boolean
        // must stay last in both methods for the stream to line up.
        strUrl = ris.readString();
        strTitle = ris.readString();
        bOpenWithExternalApp = ris.readBoolean();
        return true;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        ros.writeString(strUrl);
        ros.writeString(strTitle);
        ros.writeBoolean(bOpenWithExternalApp);
        return true;
    }
}
