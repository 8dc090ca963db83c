package com.facebook;

import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the Facebook SDK's callback manager (not available here). Login and the dialogs
 * register a handler under their request code; onActivityResult hands a result to the handler of
 * its code and returns false for codes nobody registered, so the caller can pass them on.
 */
public class CallbackManager {
	/** What a login or dialog registers to turn an activity result into its own callback. */
	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final HashMap<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	/** A later registration under the same code replaces the earlier one. */
	public void registerCallback(int requestCode, Callback callback) {
		mCallbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = mCallbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
