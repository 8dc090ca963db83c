package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (not available here); see WXAPIFactory.
 */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	void unregisterApp();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
