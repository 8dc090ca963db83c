/*
 * Connects the engine's WeChat login and share requests to the WeChat SDK. login sets m_openWeChat
 * and hands a listener to WXUtils, and that listener maps the WXUtils error code to a
 * MsgPlatformLoginResponse. onResume handles the return to the app: it consumes a stored SendAuth
 * response, or reports a user cancel when a login was started but nothing came back. share sends a
 * web-page message with a 120x120 thumbnail. With no image address it uses the launcher icon
 * directly; otherwise it downloads the image on a new thread, and the g_ fields carry the
 * arguments from share to that thread.
 */
package com.syvitia.match3;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.syvitia.android.sweetmaker.R;
import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.match3.msgs.MsgPlatformLoginResponse;
import com.syvitia.match3.msgs.MsgPlatformLogoutResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HandlerWeChat extends IMsgHandler {
	public static final String TAG = "HandlerWeChat";

	private static HandlerWeChat s_Instance = new HandlerWeChat();
	private Match3Activity m_Activity = null;
	/**
	 * Every login and logout response is tagged with the WeChat platform id.
	 */
	private int m_platformId = LoginPlatforms.LOGIN_PLATFORM_WECHAT;
	/**
	 * True from login until a result arrives or the activity resumes; onResume reads it to tell an
	 * abandoned login from no login at all.
	 */
	private boolean m_openWeChat = false;

	public static HandlerWeChat getInstance() {
		return s_Instance;
	}

	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;

		return true;
	}

	public void onResume() {
		IWXAPI api = WXUtils.getInstance().getApi();

		if (WXUtils.getInstance() != null && api != null) {
			BaseResp resp = WXUtils.getInstance().getResp();
			// 1: SendAuth response
			if (resp != null && resp.getType() == 1) {
				// Cleared before handing on, so a later resume does not process the same response
				// again.
				WXUtils.getInstance().setResp(null);
				WXUtils.getInstance().onResumeLogin(resp);
			} else if (resp == null && m_openWeChat) {
				MsgPlatformLoginResponse msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_USER_CANCEL, null, null,
						null, null, null);
				MsgMgr.getInstance().sendMessage(msg);
			}
		}
		// Reset on every resume, so a cancel is reported at most once per login attempt.
		m_openWeChat = false;
		Log.d(TAG, "onResume");
	}

	public void login() {
		m_openWeChat = true;
		WXUtils.getInstance().login(new WXUtils.WeChatLoginListener() {

			@Override
			public void onResult(int errorCode, String wxToken) {
				// Cleared first so the next onResume does not also report a cancel for this login.
				m_openWeChat = false;

				Log.e(TAG, "onResult errorCode:" + errorCode);
				MsgPlatformLoginResponse msg;

				// Only ERR_OK carries the token; the listed failure codes and any unknown code all
				// map to RESULT_FAILED with no token.
				switch (errorCode) {
					case WXUtils.ErrCode.ERR_OK:
						msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_SUCCESS, null, null, wxToken,
								null, null);
						break;
					case WXUtils.ErrCode.ERR_USER_CANCEL:
						msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_USER_CANCEL, null, null, null,
								null, null);
						break;
					case WXUtils.ErrCode.ERR_UNINSTALL:
						msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_UNINSTALL, null, null, null,
								null, null);
						break;
					case WXUtils.ErrCode.ERR_HTTP_TOKEN:
					case WXUtils.ErrCode.ERR_AUTH_DENIED:
					case WXUtils.ErrCode.ERR_COMM:
					case WXUtils.ErrCode.ERR_BAN:
					case WXUtils.ErrCode.ERR_SENT_FAILED:
					case WXUtils.ErrCode.ERR_UNSUPPORT:
						msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_FAILED, null, null, null,
								null, null);
						break;
					default:
						msg = new MsgPlatformLoginResponse(m_platformId, MsgPlatformLoginResponse.RESULT_FAILED, null, null, null,
								null, null);
						break;
				}
				MsgMgr.getInstance().sendMessage(msg);
			}
		});
	}

	public void logout() {
		// Reports success immediately; no WeChat call is made.
		MsgPlatformLogoutResponse msg = new MsgPlatformLogoutResponse(m_platformId, MsgPlatformLogoutResponse.RESULT_SUCCESS);
		MsgMgr.getInstance().sendMessage(msg);
	}

	private String buildTransaction(final String type) {
		// Appends the current millisecond count to the type, so requests made in different
		// milliseconds get different transaction ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG, which ignores the quality value since it is lossless, and
	 * optionally recycles the bitmap afterwards. The returned byte array no longer depends on the
	 * bitmap.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * These fields hand the arguments from share to getThreadBitmap and are read only when the
	 * thread object is built.
	 */
	private String g_strName; // 贴图地址
	private String g_strTitle; // 分享的标题
	private String g_strContent; // 分享的内容
	private String g_strUrl; // 点击分享转到的网页地址
	private int g_shareTpy; //类型

	public void getThreadBitmap() {
		new Thread() {
			// Copied here, on the caller's thread, so that a later share cannot change them.
			final String strName = g_strName, strTitle = g_strTitle, strContent = g_strContent, strUrl = g_strUrl;
			final int shareTpy = g_shareTpy;

			@Override
			public void run() {
				try {
					// strName is the image address; a bad URL or a network failure throws
					// IOException, which ends the thread without sending anything.
					URL url = new URL(strName);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Connecting gives up after 5000 ms.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					Bitmap bmp = null;

					// 初始化WXMediaMessage 对象
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = strUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = strTitle;
					msg.description = strContent;

					// 下载资源
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						bmp = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
					}

					// Falls back to the launcher icon so the share still carries a thumbnail.
					if (bmp == null) {
						// 下载失败，分享游戏logo
						bmp = BitmapFactory.decodeResource(m_Activity.getApplicationContext().getResources(), R.drawable.ic_launcher);
					}

					// The thumbnail is always 120x120 pixels; the aspect ratio is not kept.
					// createScaledBitmap hands back bmp itself when it is already 120x120.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
					if (thumbBmp != null) {
						// The original is recycled only when scaling produced a new bitmap, since
						// recycling the returned one would destroy the thumbnail.
						if (thumbBmp != bmp) bmp.recycle();
						// Passing true recycles the thumbnail once its PNG bytes are taken.
						msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
					}

					// 初始化IWXAPI接口
					IWXAPI mWXApi = WXAPIFactory.createWXAPI(m_Activity.getApplicationContext(), HandlerMisc.getInstance().getWeChatAppId(), true);

					// 初始化SendMessageToWX.Req对象，包含需要分享的信息。
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;

					// The scene value is the target type share received, carried through
					// g_shareTpy.
					req.scene = shareTpy;
					// Sent from the worker thread once the download has finished or failed over to
					// the icon.
					mWXApi.sendReq(req);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 图文分享
	 * 
	 * @param type
	 *            分享的目标的方向，如朋友圈或者好友
	 * @param title
	 *            分享的标题
	 * @param picUrl
	 *            分享链接
	 * @param strDesc
	 *            分享描述
	 * @param strImName
	 *            分享贴图名称
	 */
	public void share(int type, String title, String picUrl, String strDesc, String strImName) {

		// 初始化WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		// picUrl becomes the page the shared card links to; strImName is the separate thumbnail
		// source.
		webpage.webpageUrl = picUrl;

		// 用WXWebpageObject 对象初始化一个WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = strDesc;

		// 没有贴图，发送默认logo
		if (strImName.isEmpty()) {
			// An empty image address takes the synchronous path: the launcher icon is scaled and
			// sent on the caller's thread.
			Bitmap bmp = BitmapFactory.decodeResource(m_Activity.getApplicationContext().getResources(), R.drawable.ic_launcher);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			if (thumbBmp != null) {
				if (thumbBmp != bmp) bmp.recycle();
				msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
			}

			// 初始化IWXAPI接口
			IWXAPI mWXApi = WXAPIFactory.createWXAPI(m_Activity.getApplicationContext(), HandlerMisc.getInstance().getWeChatAppId(), true);

			// 初始化SendMessageToWX.Req对象，包含需要分享的信息。
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = type;
			mWXApi.sendReq(req);
		}
		// 获取贴图
		else {
			// Arguments are parked in the shared fields for getThreadBitmap, which is called right
			// after they are set.
			g_strName = strImName; // 贴图地址
			g_strTitle = title; // 分享的标题
			g_strContent = strDesc; // 分享的内容
			g_strUrl = picUrl; // 点击分享转到的网页地址
			g_shareTpy = type;
			getThreadBitmap();
		}
	}

	// 是否安装微信
	public boolean isWebchatAvaliable() {
		// getPackageInfo throws when the WeChat package is absent, and that case is turned into
		// false.
		try {
			m_Activity.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
