/*
 * Carries push-service settings through the raw stream. They are an energy block of four ints and
 * a message, a tower volume block of the same shape, and a secret shop message. These are followed
 * by a time zone value and a counted list of refresh times. unpack and pack walk the fields in
 * exactly the same order, so this sequence fixes the layout.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocPushService  extends IMsgBase {
	public MsgLocPushService(RawDataInputStream xInputStream) {
		super(MsgIds.MSG_LOC_PUSH_SERVICE);
		fromBytes(xInputStream);
	}
	
	public int mLastSynEnergy  = 0;
	public int mMaxEnergy      = 0;
	public int mRecoverTimeInSecond = 0;
	public int mRecoverEnergyEachTime= 0;
	public String mMsgEnergy = null;
	
	public int mLastSynTowerVolumn     = 0;
	public int mMaxTowerVolumn         = 0;
	public int mRecoverTowerVolumnInSecond    = 0;
	public int mRecoverTowerVolumnEachTime = 0;
	public String mMsgTowerVolumn      = null;
	
	public String mMsgSecretShop       = null;
	
	public int mTimeZoneInMinute       = 0;
	public int mCountRefreshTime       = 0;
	/**
	 * Sized from mCountRefreshTime during unpack.
	 */
	public int[] mRefreshTime          = null;//刷新时间点
	
	@Override
	public boolean unpack(RawDataInputStream xInputStream) 
	{
		mLastSynEnergy = xInputStream.readInt();
		mMaxEnergy          = xInputStream.readInt();
		mRecoverTimeInSecond = xInputStream.readInt();
		mRecoverEnergyEachTime = xInputStream.readInt();
		mMsgEnergy            = xInputStream.readString();

		mLastSynTowerVolumn = xInputStream.readInt();
		mMaxTowerVolumn          = xInputStream.readInt();
		mRecoverTowerVolumnInSecond = xInputStream.readInt();
		mRecoverTowerVolumnEachTime = xInputStream.readInt();
		mMsgTowerVolumn            = xInputStream.readString();
		mMsgSecretShop        = xInputStream.readString();
		
		mTimeZoneInMinute    = xInputStream.readInt();
		mCountRefreshTime = xInputStream.readInt();
		// The count read just before sizes the array, which readInts then fills; a count of 0
		// gives an empty array.
		mRefreshTime = new int[mCountRefreshTime];
		xInputStream.readInts(mRefreshTime);
		
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream xOutputStream) 
	{
		xOutputStream.writeInt(mLastSynEnergy);
		xOutputStream.writeInt(mMaxEnergy);
		xOutputStream.writeInt(mRecoverTimeInSecond);
		xOutputStream.writeInt(mRecoverEnergyEachTime);
		xOutputStream.writeString(mMsgEnergy);
		
		xOutputStream.writeInt(mLastSynTowerVolumn);
		xOutputStream.writeInt(mMaxTowerVolumn);
		xOutputStream.writeInt(mRecoverTowerVolumnInSecond);
		xOutputStream.writeInt(mRecoverTowerVolumnEachTime);
		xOutputStream.writeString(mMsgTowerVolumn);
		xOutputStream.writeString(mMsgSecretShop);
		
		xOutputStream.writeInt(mTimeZoneInMinute);
		// The count is written separately from the array, so mCountRefreshTime must equal
		// mRefreshTime.length. For example, a count of 2 with three elements would write three
		// ints while a reader takes only two, leaving one int unread.
		xOutputStream.writeInt(mCountRefreshTime);
		// One int is written per element, in array order.
		for (int refreshTime : mRefreshTime) {
			xOutputStream.writeInt(refreshTime);
		}
		return true;
	}

}
