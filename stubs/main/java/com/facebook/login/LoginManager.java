package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's login manager (not available here); no login UI, no network.
 * A login signs in the user the runner gave (setUser: id, token, name), reports an error when the
 * runner set one (setError), and reports cancel when neither was given. The outcome comes back
 * later on the main thread through the CallbackManager's onActivityResult, as the SDK's login
 * activity would; on success the user's token (valid 60 days) becomes the current token first.
 */
public class LoginManager {
	private static final int REQUEST_CODE = 64206;
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
	private static final String EXTRA_USER_ID = "user_id";
	private static final String EXTRA_TOKEN = "token";
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final String EXTRA_ERROR = "error";

	private static LoginManager s_instance = new LoginManager();

	public static LoginManager getInstance() {
		return s_instance;
	}

	private String mUserId = null;
	private String mToken = null;
	private String mError = null;
	private CallbackManager mCallbackManager = null;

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
		mCallbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (data.hasExtra(EXTRA_ERROR)) {
					callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
				} else {
					AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
							data.getStringExtra(EXTRA_USER_ID), new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token, new HashSet<String>(data.getStringArrayListExtra(EXTRA_PERMISSIONS))));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final Intent data = new Intent();
		final int resultCode;
		if (mError != null) {
			resultCode = Activity.RESULT_OK;
			data.putExtra(EXTRA_ERROR, mError);
		} else if (mUserId != null) {
			resultCode = Activity.RESULT_OK;
			data.putExtra(EXTRA_USER_ID, mUserId);
			data.putExtra(EXTRA_TOKEN, mToken);
			data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		} else {
			resultCode = Activity.RESULT_CANCELED;
		}
		final CallbackManager callbackManager = mCallbackManager;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callbackManager != null) {
					callbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
