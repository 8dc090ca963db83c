/*
 * Reports a billing outcome under MSG_LOC_BILLING_RESPONSE as an int result code followed by an
 * error string. Unlike the request types, it is built directly from values. pack writes int then
 * string, the same order unpack reads them back.
 */
package com.syvitia.match3.msgs;

import com.syvitia.engine.platform.network.IMsgBase;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.RawDataOutputStream;

public class MsgLocBillingResponse extends IMsgBase {
	@Override
	public boolean unpack(RawDataInputStream ris) {
		m_result = ris.readInt();
		m_errorString = ris.readString();
		return true;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeInt(m_result);
		ros.writeString(m_errorString);
		return true;
	}
	
	public MsgLocBillingResponse(int result, String errorString)
	{
		super(MsgIds.MSG_LOC_BILLING_RESPONSE);
		m_result = result;
		m_errorString = errorString;
	}

	/**
	 * Result codes 0 to 7, passed in as the constructor's result argument; the class stores
	 * whatever int it is given without checking this range.
	 */
	public static final int RESULT_SUCCESS					= 0;
	public static final int RESULT_FAILED					= 1;
	public static final int RESULT_UNSUPPORT				= 2;
	public static final int RESULT_PREVIOUS_PURCHASE_SUCCESS= 3;
	public static final int RESULT_PREVIOUS_PURCHASE_FAIL	= 4;
	public static final int RESULT_RREVIOUS_RESUBMIT_SUCCESS= 5;
	public static final int RESULT_RREVIOUS_RESUBMIT_FAIL 	= 6;
	public static final int RESULT_CANCELED 				= 7;

	/**
	 * The RESULT_FAILED default is always replaced, because the only constructor assigns the
	 * caller's value.
	 */
	private int	 m_result		= RESULT_FAILED;
	private String m_errorString = null; // 错误描述  
}
