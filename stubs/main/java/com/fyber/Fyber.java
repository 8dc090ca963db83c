package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's entry (not available here): start records the user id that
 * offer-wall requests then carry; nothing goes to a network.
 */
public class Fyber {
	private static Settings s_settings = null;

	private String mUserId = null;

	public static Fyber with(String appId, Activity activity) {
		return new Fyber();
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
		s_settings = new Settings(mUserId);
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

		private String mUserId;

		Settings(String userId) {
			mUserId = userId;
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
