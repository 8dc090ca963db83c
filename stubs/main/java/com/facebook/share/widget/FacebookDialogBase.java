package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the stand-in for the Facebook SDK's dialogs (not available here); no UI, no network.
 * show records the content (getShownContents) and the dialog finishes as the runner set for its
 * class with setOutcome: success by default, with an id numbered 1, 2, ... across all dialogs;
 * cancel; or an error. The outcome comes back later on the main thread through the
 * CallbackManager's onActivityResult, as the SDK's dialog activity would.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> {
	public static final int OUTCOME_SUCCESS = 0;
	public static final int OUTCOME_CANCEL = 1;
	public static final int OUTCOME_ERROR = 2;

	private static final String EXTRA_ERROR = "error";

	private static final HashMap<Class<?>, Integer> s_outcomes = new HashMap<Class<?>, Integer>();
	private static final List<Object> s_shown = Collections.synchronizedList(new ArrayList<Object>());
	private static int s_lastId = 0;

	protected static void setOutcome(Class<?> dialogClass, int outcome) {
		s_outcomes.put(dialogClass, outcome);
	}

	/** Runner: every content shown by any dialog so far, oldest first. */
	public static List<Object> getShownContents() {
		return s_shown;
	}

	private final int mRequestCode;
	private CallbackManager mCallbackManager = null;
	private RESULT mResult = null;

	protected FacebookDialogBase(Activity activity, int requestCode) {
		mRequestCode = requestCode;
	}

	/** The result of a successful show, built from what was shown and the id given to it. */
	protected abstract RESULT makeResult(CONTENT content, int id);

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		mCallbackManager = callbackManager;
		callbackManager.registerCallback(mRequestCode, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (data.hasExtra(EXTRA_ERROR)) {
					callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
				} else {
					callback.onSuccess(mResult);
				}
			}
		});
	}

	public void show(CONTENT content) {
		s_shown.add(content);
		Integer outcome = s_outcomes.get(getClass());
		final Intent data = new Intent();
		final int resultCode;
		RESULT result = null;
		if (outcome != null && outcome == OUTCOME_CANCEL) {
			resultCode = Activity.RESULT_CANCELED;
		} else if (outcome != null && outcome == OUTCOME_ERROR) {
			resultCode = Activity.RESULT_OK;
			data.putExtra(EXTRA_ERROR, getClass().getSimpleName() + " reported an error");
		} else {
			resultCode = Activity.RESULT_OK;
			result = makeResult(content, ++s_lastId);
		}
		final RESULT finalResult = result;
		final CallbackManager callbackManager = mCallbackManager;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callbackManager != null) {
					mResult = finalResult;
					callbackManager.onActivityResult(mRequestCode, resultCode, data);
				}
			}
		});
	}
}
