/*
 * Carries a login notification made of a first-login flag followed by a day count. Both sides read
 * and write a boolean, then an int, in matching order.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPlatformNotifyLoginDay extends IMsgBase {
	public MsgLocPlatformNotifyLoginDay(RawDataInputStream xInputStream) {
		super(MsgIds.MSG_LOC_LOGIN_DAY);
		fromBytes(xInputStream);
	}
	
	public boolean bIsFirstLogin;//是否是全新安装的第一次登录
	/**
	 * Read as a signed int directly from the stream, with no range check.
	 */
	public int     unDay;
	
	@Override
	public boolean unpack(RawDataInputStream xInputStream) 
	{
		// The boolean must come first on both sides; reading the int first would misalign every
		// later read.
		bIsFirstLogin = xInputStream.readBoolean();
		unDay         = xInputStream.readInt();
		
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xOutputStream) 
	{
		xOutputStream.writeBoolean(bIsFirstLogin);
		xOutputStream.writeInt(unDay);
		return true;
	}

}
