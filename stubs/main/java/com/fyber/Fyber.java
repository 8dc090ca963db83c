package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's entry (not available here): start records the app id and the user
 * id that offer-wall requests then carry; nothing goes to a network.
 */
public class Fyber {
	private static Settings s_settings = null;

	private final String mAppId;
	private String mUserId = null;

	private Fyber(String appId) {
		mAppId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
	}

	/** Requests are not signed here, so the token is not kept. */
	public Fyber withSecurityToken(String securityToken) {
		return this;
	}

	public Fyber withUserId(String userId) {
		mUserId = userId;
		return this;
	}

	public Settings start() {
		s_settings = new Settings(mAppId, mUserId);
		return s_settings;
	}

	/** The settings of the last start, or null when Fyber was never started. */
	public static Settings getSettings() {
		return s_settings;
	}

	/**
	 * The started SDK's settings. The offer-wall options have no screen to act on here and are
	 * accepted without effect.
	 */
	public static class Settings {
		public enum UIStringIdentifier {
			GENERIC_ERROR
		}

		private final String mAppId;
		private String mUserId;

		Settings(String appId, String userId) {
			mAppId = appId;
			mUserId = userId;
		}

		public String getAppId() {
			return mAppId;
		}

		public String getUserId() {
			return mUserId;
		}

		public Settings updateUserId(String userId) {
			mUserId = userId;
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			return this;
		}

		public Settings closeOfferWallOnRedirect(boolean close) {
			return this;
		}

		public Settings notifyUserOnCompletion(boolean notify) {
			return this;
		}

		public Settings addParameter(String key, String value) {
			return this;
		}

		public Settings setCustomUIString(UIStringIdentifier identifier, String message) {
			return this;
		}
	}
}
