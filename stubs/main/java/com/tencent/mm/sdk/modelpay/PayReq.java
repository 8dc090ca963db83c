package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request (not available here): the app id and the data the
 * app hands through (extData).
 */
public class PayReq extends BaseReq {
	public String appId;
	public String extData;
}
