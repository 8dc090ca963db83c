package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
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
 * WeChat's answer to a sign-in with answerAuth: the intent that starts the app's entry activity
 * with the answer, as WeChat does; handleIntent hands that answer to the activity.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "errCode";
	private static final String EXTRA_CODE = "code";

	private static final List<BaseReq> s_sent = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	/** Runner: every request sent to WeChat so far, oldest first. */
	public static List<BaseReq> getSentRequests() {
		return s_sent;
	}

	/**
	 * Runner: the intent by which WeChat answers the last sign-in request sent: it starts
	 * "<app package>.wxapi.WXEntryActivity" with the code when errCode is 0, none
	 * otherwise. Null when no sign-in request was sent.
	 */
	public static Intent answerAuth(Context app, int errCode, String code) {
		synchronized (s_sent) {
			for (int i = s_sent.size() - 1; i >= 0; --i) {
				if (s_sent.get(i) instanceof SendAuth.Req) {
					return new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
							.putExtra(EXTRA_ERR_CODE, errCode).putExtra(EXTRA_CODE, errCode == 0 ? code : null);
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

		/** Hands a sign-in answer carried by the intent (see answerAuth) to the handler. */
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			handler.onResp(resp);
			return true;
		}
	}
}
