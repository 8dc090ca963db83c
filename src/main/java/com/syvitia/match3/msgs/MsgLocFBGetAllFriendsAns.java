/*
 * Collects friend entries on the Java side and sends them as one protocol-buffer answer. A caller
 * creates the message, adds entries through addAuthFriend or addUnauthFriend, which fill two
 * separate vectors, and then calls pack. pack copies each vector into its matching repeated field
 * in insertion order and writes the serialized bytes. unpack reads nothing, so this type only
 * flows outward.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;

import java.util.Vector;

public class MsgLocFBGetAllFriendsAns extends IMsgBase {
	/**
	 * Holds one friend's id, name and picture URL until pack copies them. Because it is an inner
	 * class, each instance is tied to its enclosing message.
	 */
	public class FriendInfo
	{
		public String strVendorId;
		public String strName;
		public String strPicUrl;
	}
	
	public MsgLocFBGetAllFriendsAns() {
		super(MsgType.EMsgType._MSG_LOC_FB_GET_ALL_FRIENDS_ANS_VALUE);
	}
	
	/**
	 * Adding the same id twice yields two entries, because nothing here removes duplicates.
	 */
	public void addAuthFriend(String id, String name, String picurl)
	{
		FriendInfo f = new FriendInfo();
		f.strVendorId = id;
		f.strName = name;
		f.strPicUrl = picurl;
		m_authFriends.add(f);
	}
	
	public void addUnauthFriend(String id, String name, String picurl)
	{
		FriendInfo f = new FriendInfo();
		f.strVendorId = id;
		f.strName = name;
		f.strPicUrl = picurl;
		m_unauthFriends.add(f);
	}

	@Override
	public boolean unpack(RawDataInputStream ris) {
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		try 
		{
			MsgJNI.MsgLocFBGetAllFriendsAns.Builder builder = MsgJNI.MsgLocFBGetAllFriendsAns.newBuilder();
			
			for(FriendInfo fi : m_authFriends) {
	        	// If building an entry throws, for example because the builder rejects a field
	        	// value, the catch below is reached and pack returns false.
	        	builder.addAuthFriends(MsgJNI.FriendInfo.newBuilder().setVendorId(fi.strVendorId).setName(fi.strName)
	        			.setPicUrl(fi.strPicUrl).build());   	        	
	        }
			
			for(FriendInfo fi : m_unauthFriends) {
	        	builder.addUnauthFriends(MsgJNI.FriendInfo.newBuilder().setVendorId(fi.strVendorId).setName(fi.strName)
	        			.setPicUrl(fi.strPicUrl).build());   	        	
	        }
			
			ros.writeBytes(builder.build().toByteArray());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Both lists start empty, so packing with no entries produces an answer with empty friend
	 * lists.
	 */
	private Vector<FriendInfo> m_authFriends = new Vector<FriendInfo> ();
	private Vector<FriendInfo> m_unauthFriends = new Vector<FriendInfo> ();
}
