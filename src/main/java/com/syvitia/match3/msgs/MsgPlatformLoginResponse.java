/*
 * Outbound login result, built in code from a platform id, a result code, tokens and profile data,
 * then serialized by pack into a MsgJNI.MsgLocPlatformLoginResponse. The picture URL is stored as
 * StringUtil.formatImageUrl returns it at construction. unpack fills the same fields from parsed
 * protocol bytes and takes the result as the enum's ordinal.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.engine.platform.utils.StringUtil;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

public class MsgPlatformLoginResponse extends IMsgBase {
    // data
    private int m_platformId = 0;
    /**
     * Holds one of the RESULT_* codes. It defaults to RESULT_FAILED, but the only constructor
     * always overwrites it.
     */
    private int m_result = RESULT_FAILED;
    private String m_iggAccessToken;
    private String m_vendorId;
    private String m_vendorAccessToken;
    private String m_name;
    private String m_picUrl;

    /**
     * Codes 0 to 3, which pack passes by number to the MsgJNI response's RESULT enum through
     * valueOf.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_USER_CANCEL = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_UNINSTALL = 3;

    public MsgPlatformLoginResponse(int platformId, int result, String iggAccessToken, String vendorId, String vendorAccessToken, String name, String picUrl) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGIN_RESPONSE_VALUE);

        m_platformId = platformId;
        m_result = result;
        m_iggAccessToken = iggAccessToken;
        m_vendorId = vendorId;
        m_vendorAccessToken = vendorAccessToken;
        m_name = name;
        m_picUrl = StringUtil.formatImageUrl(picUrl);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;

        byte[] bytes = ris.protocolBytes();
        if (bytes != null) {
            try {
                MsgJNI.MsgLocPlatformLoginResponse resp = MsgJNI.MsgLocPlatformLoginResponse.parseFrom(bytes);
                m_platformId = resp.getPlatformId();
                // ordinal() gives the enum constant's position in declaration order. That equals
                // the RESULT_* code only while the enum declares its values in the same order as
                // those numbers.
                m_result = resp.getResult().ordinal();
                m_iggAccessToken = resp.getIggAccessToken();
                m_vendorId = resp.getVendorId();
                m_vendorAccessToken = resp.getVendorAccessToken();
                m_name = resp.getName();
                m_picUrl = resp.getPicUrl();

                bGoodMessage = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bGoodMessage;
    }

    @Override
    public boolean pack(RawDataOutputStream ros) {
        boolean bGoodMessage = false;
        try {
            MsgJNI.MsgLocPlatformLoginResponse.Builder resp = MsgJNI.MsgLocPlatformLoginResponse.newBuilder();
            // Any exception thrown while mapping m_result through valueOf or while building is
            // printed, and pack then returns false.
            resp.setPlatformId(m_platformId).setResult(MsgJNI.MsgLocPlatformLoginResponse.RESULT.valueOf(m_result));
            // Each optional string is set only when non-null, so a null constructor argument
            // leaves that field unset in the payload and never reaches the builder.
            if (m_iggAccessToken != null) {
                resp.setIggAccessToken(m_iggAccessToken);
            }
            if (m_vendorId != null) {
                resp.setVendorId(m_vendorId);
            }
            if (m_vendorAccessToken != null) {
                resp.setVendorAccessToken(m_vendorAccessToken);
            }
            if (m_name != null) {
                resp.setName(m_name);
            }
            if (m_picUrl != null) {
                resp.setPicUrl(m_picUrl);
            }
            // This final write is the only step that touches the stream, so a failure during
            // building reaches the catch before anything is written.
            ros.writeBytes(resp.build().toByteArray());

            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }
}
