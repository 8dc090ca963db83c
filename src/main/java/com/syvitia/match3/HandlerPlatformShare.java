/*
 * Turns engine share and copy messages into platform actions. The constructor registers
 * onRequestShare and onRequestCopy with MsgMgr, and each handler parses its payload into a message
 * object. Share requests are routed by m_ePlatform: Facebook and Google go through FBUtils with a
 * callback, and Twitter opens a browser intent. Each of these paths posts a
 * MsgLocPlatformShareResponse back through MsgMgr. initialize must supply the activity before any
 * Twitter share or copy arrives, because both use m_Activity directly.
 */
package com.syvitia.match3;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs.MsgIds;
import com.syvitia.match3.msgs.MsgLocPlatformCopy;
import com.syvitia.match3.msgs.MsgLocPlatformShareRequest;
import com.syvitia.match3.msgs.MsgLocPlatformShareResponse;
import com.syvitia.match3.msgs_pb.MsgJNI;

public class HandlerPlatformShare extends IMsgHandler {

	public static final String TAG = "HandlerPlatformShare";

	/**
	 * Built when the class is first loaded, so the constructor registers the handlers before
	 * initialize supplies the activity.
	 */
	private static HandlerPlatformShare s_Instance = new HandlerPlatformShare();

	private Match3Activity m_Activity = null;
	
	/**
	 * Holds the parsed request only while it is being routed; processPlatformShareRequest sets it
	 * back to null afterwards.
	 */
	private MsgLocPlatformShareRequest msgPlatformShareRequest;

	public static HandlerPlatformShare getInstance() {
		return s_Instance;
	}

	public HandlerPlatformShare() {
		// Handlers are named here by string, matching the public methods onRequestShare and
		// onRequestCopy below.
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_PLATFORM_SHARE_REQUEST, this, "onRequestShare");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_PLATFORM_COPY, this, "onRequestCopy");
	}

	/**
	 * Stores the activity used for starting intents and reaching the clipboard; it always returns
	 * true.
	 */
	public boolean initialize(Match3Activity activity) {
		m_Activity = activity;

		return true;
	}

	public void terminate() {

	}

	/**
	 * Packs the request fields into a Bundle, then forwards name, caption, description and link to
	 * share with the Facebook platform type.
	 */
	public void onFBShare(MsgLocPlatformShareRequest msg) {
		Bundle params = new Bundle();

		params.putString("name", msg.m_name);
		params.putString("caption", msg.m_caption);
		params.putString("description", msg.m_description);
		params.putString("link", msg.m_link);
		params.putString("picture", msg.m_picture);

		// The Facebook share posts the link.
		share(MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Facebook, params.getString("name"),
				params.getString("caption"), params.getString("description"), params.getString("link"));
	}

	/** Shares through FBUtils (its share type argument is unused) and answers 10101 with the outcome. */
	private void share(MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY platform, String name, String caption,
			String description, String link) {
		// The response arrives later through the callback, one message per outcome: success
		// carries no text, while cancel, missing app and error each fail with a reason string.
		FBUtils.getInstance().shareFriendsRequest(null, platform, name, caption, description, link,
				new FBUtils.ShareCallback() {
					@Override
					public void onSuccess() {
						MsgMgr.getInstance().sendMessage(new MsgLocPlatformShareResponse(MsgLocPlatformShareResponse.RESULT_OK, null));
					}

					@Override
					public void onCancel() {
						MsgMgr.getInstance().sendMessage(new MsgLocPlatformShareResponse(MsgLocPlatformShareResponse.RESULT_FAILED, "cancelled"));
					}

					@Override
					public void onUninstall() {
						MsgMgr.getInstance().sendMessage(new MsgLocPlatformShareResponse(MsgLocPlatformShareResponse.RESULT_FAILED, "not installed"));
					}

					@Override
					public void onError(String error) {
						MsgMgr.getInstance().sendMessage(new MsgLocPlatformShareResponse(MsgLocPlatformShareResponse.RESULT_FAILED, error));
					}
				});
	}

	/** Opens Twitter's web share page with the description and link, and answers 10101. */
	public void onTwitterShare(MsgLocPlatformShareRequest msg) {
		// Uri.encode percent-escapes both values so spaces and ampersands cannot break the query,
		// e.g. a description of "a & b" becomes text=a%20%26%20b.
		String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(msg.m_description) + "&url=" + Uri.encode(msg.m_link);
		m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// The OK response goes out as soon as the browser intent is started, with no knowledge of
		// whether anything was posted.
		MsgMgr.getInstance().sendMessage(new MsgLocPlatformShareResponse(MsgLocPlatformShareResponse.RESULT_OK, null));
	}

	/**
	 * Takes the same FBUtils path as Facebook, differing only in the platform type value passed
	 * along.
	 */
	public void onGoogleShare(MsgLocPlatformShareRequest msg) {
		share(MsgJNI.MsgLocFBShareReq.SHARE_PLATFORM_TPY.SHARE_P_TPY_Google, msg.m_name, msg.m_caption,
				msg.m_description, msg.m_link);
	}

	// 分享
	public void processPlatformShareRequest(MsgLocPlatformShareRequest msg) {
		if (null != msg) {
			// Platforms other than Facebook, Twitter and Google fall to default and get no
			// response message at all.
			switch (msg.m_ePlatform) {
			case LoginPlatforms.LOGIN_PLATFORM_FACEBOOK:
				onFBShare(msg);
				break;

			case LoginPlatforms.LOGIN_PLATFORM_TWITTER:
				onTwitterShare(msg);
				break;

			case LoginPlatforms.LOGIN_PLATFORM_GOOGLE:
				onGoogleShare(msg);
				break;

			default:
				break;
			}
			// Cleared after routing whether or not a platform matched.
			msgPlatformShareRequest = null;
		}

	}

	public void onRequestShare(int msgId, RawDataInputStream dataReader) {
		// The request is kept in the field before routing; processPlatformShareRequest resets it
		// once done.
		msgPlatformShareRequest = new MsgLocPlatformShareRequest(dataReader);
		processPlatformShareRequest(msgPlatformShareRequest);
	}

	/**
	 * The NewApi lint check is suppressed because the SDK_INT test below picks the clipboard API
	 * at run time.
	 */
	@SuppressLint("NewApi")
	public void onRequestCopy(int msgId, RawDataInputStream dataReader) {
		MsgLocPlatformCopy msg = new MsgLocPlatformCopy(dataReader);
		ClipboardManager cmb = (ClipboardManager) m_Activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// SDK 11 and above put a ClipData with a fixed label on the clipboard; older versions fall
		// back to the plain setText call.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipData clip = ClipData.newPlainText("simple text", msg.m_content);
			cmb.setPrimaryClip(clip);
		} else {
			if (cmb != null) {
				cmb.setText(msg.m_content);
			}
		}
	}

	public void onFBLogin() {

	}

}
