package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's API factory (not available here); no WeChat app, no network.
 * WeChat counts as installed when the package manager of the API's context has the package
 * "com.tencent.mm" (as HandlerWeChat checks too): not so by default under Robolectric; a runner
 * installs it with its package manager shadow. sendReq to an installed WeChat records the
 * request (getSentRequests) and returns true; otherwise it returns false. The runner plays
 * WeChat's answer to a sign-in with answerAuth and hands it to the app the way WeChat's entry
 * activity would (WXUtils.setResp, then the activity resumes).
 */
public class WXAPIFactory {
	private static final List<BaseReq> s_sent = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	/** Runner: every request sent to WeChat so far, oldest first. */
	public static List<BaseReq> getSentRequests() {
		return s_sent;
	}

	/**
	 * Runner: WeChat's answer to the last sign-in request sent: the code when errCode is 0
	 * (BaseResp.ErrCode), none otherwise; the request's state and transaction are echoed. Null
	 * when no sign-in request was sent.
	 */
	public static SendAuth.Resp answerAuth(int errCode, String code) {
		synchronized (s_sent) {
			for (int i = s_sent.size() - 1; i >= 0; --i) {
				if (s_sent.get(i) instanceof SendAuth.Req) {
					SendAuth.Req req = (SendAuth.Req) s_sent.get(i);
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.errCode = errCode;
					resp.code = errCode == 0 ? code : null;
					resp.state = req.state;
					resp.transaction = req.transaction;
					return resp;
				}
			}
		}
		return null;
	}

	private static class Api implements IWXAPI {
		private final Context mContext;

		Api(Context context) {
			mContext = context;
		}

		public boolean isWXAppInstalled() {
			if (mContext == null) {
				return false;
			}
			try {
				mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public boolean registerApp(String appId) {
			return isWXAppInstalled();
		}

		public void unregisterApp() {
		}

		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			s_sent.add(req);
			return true;
		}
	}
}
