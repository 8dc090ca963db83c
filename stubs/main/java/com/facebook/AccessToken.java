package com.facebook;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's access token (not available here): a token string, the user id
 * it belongs to and when it expires. The current token lives in this process only; a runner may
 * set one (for example an expired one) with setCurrentAccessToken.
 */
public class AccessToken {
	private static AccessToken s_current = null;

	private final String mToken;
	private final String mUserId;
	private final Date mExpires;

	public AccessToken(String token, String userId, Date expires) {
		mToken = token;
		mUserId = userId;
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return s_current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		s_current = token;
	}

	public boolean isExpired() {
		return !new Date().before(mExpires);
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}
}
