package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (not available here): the error code (ErrCode), an
 * error text and the transaction of the request answered. getType tells the kind of response
 * (1: SendAuth).
 */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
		int ERR_BAN = -6;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
