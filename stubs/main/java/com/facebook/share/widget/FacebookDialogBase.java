package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the stand-in for the Facebook SDK's dialogs (not available here); no UI, no network.
 * show records the content (getShownContents) and starts the dialog's screen (its class name as
 * the action) for a result. When that result reaches the CallbackManager's onActivityResult, the
 * dialog finishes as the runner set for its class with setOutcome: success, or an error; it is
 * cancelled when the runner set no outcome (or cancel), or the screen did not return RESULT_OK.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
	public static final int OUTCOME_SUCCESS = 0;
	public static final int OUTCOME_CANCEL = 1;
	public static final int OUTCOME_ERROR = 2;

	private static final HashMap<Class<?>, Integer> s_outcomes = new HashMap<Class<?>, Integer>();
	private static final List<Object> s_shown = Collections.synchronizedList(new ArrayList<Object>());

	protected static void setOutcome(Class<?> dialogClass, int outcome) {
		s_outcomes.put(dialogClass, outcome);
	}

	/** Runner: every content shown by any dialog so far, oldest first. */
	public static List<Object> getShownContents() {
		return s_shown;
	}

	private final Activity mActivity;
	private final int mRequestCode;

	protected FacebookDialogBase(Activity activity, int requestCode) {
		mActivity = activity;
		mRequestCode = requestCode;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		callbackManager.registerCallback(mRequestCode, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				Integer outcome = s_outcomes.get(FacebookDialogBase.this.getClass());
				if (resultCode != Activity.RESULT_OK || outcome == null || outcome == OUTCOME_CANCEL) {
					callback.onCancel();
				} else if (outcome == OUTCOME_ERROR) {
					callback.onError(new FacebookException(FacebookDialogBase.this.getClass().getSimpleName() + " reported an error"));
				} else {
					callback.onSuccess(null);
				}
			}
		});
	}

	public void show(CONTENT content) {
		s_shown.add(content);
		mActivity.startActivityForResult(new Intent(getClass().getName()), mRequestCode);
	}
}
