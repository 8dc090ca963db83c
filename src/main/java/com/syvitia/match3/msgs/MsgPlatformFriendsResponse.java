/*
 * Outbound answer to a friends request. It is created with a platform id and an m_iggId, collects
 * friends one at a time through addFriend, and pack serializes them all into a
 * MsgJNI.MsgPlatformFriendsResponse. unpack does the reverse, replacing the fields and the list
 * from parsed protocol bytes. FriendInfo is the in-memory row both directions share, holding a
 * vendor id, a name and a picture URL.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.FBUtils;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MsgPlatformFriendsResponse extends IMsgBase {
    // data
    private int m_platformId = 0;
    private String m_iggId;
    /**
     * Starts empty and grows only through addFriend or unpack; pack writes the entries in
     * insertion order.
     */
    private Vector<FriendInfo> m_friendList = new Vector<>();

    public MsgPlatformFriendsResponse(int platformId, String iggId) {
        super(MsgType.EMsgType._MSG_LOC_PLATFORM_FRIENDS_RESPONSE_VALUE);

        m_platformId = platformId;
        m_iggId = iggId;
    }

    /**
     * Copies the three values from the AppFriend into a new FriendInfo, so reassigning the passed
     * object's fields later does not change the list. There is no duplicate check, so adding the
     * same friend twice gives two entries.
     */
    public void addFriend(FBUtils.AppFriend friend) {
        FriendInfo info = new FriendInfo();
        info.strVendorId = friend.id;
        info.strName = friend.name;
        info.strPicUrl = friend.picUrl;

        m_friendList.add(info);
    }

    @Override
    public boolean unpack(RawDataInputStream ris) {
        boolean bGoodMessage = false;

        byte[] bytes = ris.protocolBytes();
        if (bytes != null) {
            try {
                MsgJNI.MsgPlatformFriendsResponse resp = MsgJNI.MsgPlatformFriendsResponse.parseFrom(bytes);
                m_platformId = resp.getPlatformId();
                m_iggId = resp.getIggId();

                // Cleared only after parseFrom has succeeded, so a malformed payload leaves the
                // old list intact, and a repeated unpack replaces the earlier friends instead of
                // appending to them.
                m_friendList.clear();
                List<MsgJNI.FriendInfo> friendList = resp.getFriendListList();
                // For example, a payload with two friends yields a list of exactly two FriendInfo
                // objects, in payload order.
                for (MsgJNI.FriendInfo friend : friendList) {
                    FriendInfo info = new FriendInfo();
                    info.strVendorId = friend.getVendorId();
                    info.strName = friend.getName();
                    info.strPicUrl = friend.getPicUrl();

                    m_friendList.add(info);
                }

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
            MsgJNI.MsgPlatformFriendsResponse.Builder resp = MsgJNI.MsgPlatformFriendsResponse.newBuilder();
            resp.setPlatformId(m_platformId).setIggId(m_iggId);

            for (Iterator<FriendInfo> it = m_friendList.iterator(); it.hasNext(); ) {
                FriendInfo info = it.next();
                // Each FriendInfo becomes one nested entry. An exception while building any entry
                // is caught below and makes pack return false before anything is written.
                resp.addFriendList(MsgJNI.FriendInfo.newBuilder().setVendorId(info.strVendorId).setName(info.strName).setPicUrl(info.strPicUrl).build());
            }
            ros.writeBytes(resp.build().toByteArray());

            bGoodMessage = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGoodMessage;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing
     * MsgPlatformFriendsResponse, and code outside needs an outer instance to create one.
     */
    public class FriendInfo {
        public String strVendorId;
        public String strName;
        public String strPicUrl;
    }
}
