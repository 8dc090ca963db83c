package com.syvitia.android.sweetmaker.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.syvitia.match3.WXUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the app by starting this activity. The answer is kept in WXUtils and the
 * activity finishes, so the game resumes and HandlerWeChat.onResume reports it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXUtils.getInstance().getApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		WXUtils.getInstance().setResp(resp);
		finish();
	}
}
