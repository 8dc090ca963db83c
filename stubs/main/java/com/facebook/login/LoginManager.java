package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's login manager (not available here); no login UI, no network.
 * A login starts the login screen (ACTION_LOGIN) for a result. When that result reaches the
 * CallbackManager's onActivityResult, the login signs in the user the runner gave (setUser: id,
 * token, name), reports an error when the runner set one (setError), and reports cancel when
 * neither was given or the screen did not return RESULT_OK. On success the user's token (valid
 * one hour) becomes the current token first.
 */
public class LoginManager {
	/** Action of the login screen. */
	private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

	private static final int REQUEST_CODE = 7001;
	private static final long TOKEN_LIFETIME_MS = 60L * 60 * 1000;

	private static LoginManager s_instance = new LoginManager();

	public static LoginManager getInstance() {
		return s_instance;
	}

	private String mUserId = null;
	private String mToken = null;
	private String mError = null;

	/**
	 * Runner: the user the next logins sign in, or none (null id): then a login is cancelled. The
	 * user also becomes the Graph's "/me" (id and name).
	 */
	public void setUser(String id, String token, String name) {
		mUserId = id;
		mToken = token;
		try {
			GraphRequest.setGraphData("/me", id == null ? null : new JSONObject().put("id", id).put("name", name));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Runner: the next logins fail with this message; null stops that. */
	public void setError(String message) {
		mError = message;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || (mError == null && mUserId == null)) {
					callback.onCancel();
				} else if (mError != null) {
					callback.onError(new FacebookException(mError));
				} else {
					AccessToken.setCurrentAccessToken(new AccessToken(mToken, mUserId,
							new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
					callback.onSuccess(new LoginResult());
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
