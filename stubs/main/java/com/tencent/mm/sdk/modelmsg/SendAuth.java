package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's sign-in request and response (not available here). A response of
 * type 1 carries the authorisation code on success.
 */
public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
