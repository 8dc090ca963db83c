/*
 * Carries a share request through the raw stream: a platform code followed by five strings for
 * name, caption, description, link and picture. pack writes the same six fields in the same order
 * and then appends the error string.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPlatformShareRequest extends IMsgBase 
{
	/**
	 * The codes are sparse: 3 and 4 have no constant here, and UNKNOWN is 0, which is also the
	 * field's default.
	 */
	public static final int LOGIN_PLATFORM_UNKNOWN   = 0;
	public static final int LOGIN_PLATFORM_FACEBOOK  = 1;
	public static final int LOGIN_PLATFORM_GOOGLE    = 2;
	public static final int LOGIN_PLATFORM_TWITTER   = 5;
	
	/**
	 * Holds a LOGIN_PLATFORM_ code read as a plain int, so values outside those constants pass
	 * through unchanged.
	 */
	public int    m_ePlatform = LOGIN_PLATFORM_UNKNOWN;
	public String m_name      = null;
	public String m_caption   = null;
	public String m_description    = null;
	public String m_link      = null;
	public String m_picture   = null;
	/**
	 * unpack does not read this field, so on a decoded message it stays null unless it is assigned
	 * afterwards.
	 */
	public String m_errorString = null;

	public MsgLocPlatformShareRequest(RawDataInputStream xStream) {
		super(MsgIds.MSG_LOC_PLATFORM_SHARE_REQUEST);
		super.fromBytes(xStream);
	}

	@Override
	public boolean unpack(RawDataInputStream xStream) 
	{
		// The int comes first, then the strings in field order; pack uses the same sequence for
		// these six.
		m_ePlatform= xStream.readInt();
		m_name     = xStream.readString();
		m_caption  = xStream.readString();
		m_description   = xStream.readString();
		m_link     = xStream.readString();
		m_picture  = xStream.readString();
		
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xStream) 
	{
		xStream.writeInt(m_ePlatform);
		xStream.writeString(m_name);
		xStream.writeString(m_caption);
		xStream.writeString(m_description);
		xStream.writeString(m_link);
		xStream.writeString(m_picture);
		// Written after picture, as the seventh and last field.
		xStream.writeString(m_errorString);
		
		return true;
	}

}
