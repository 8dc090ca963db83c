package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (not available here): the error code (0 on
 * success). getType tells the kind of response (1: SendAuth).
 */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
