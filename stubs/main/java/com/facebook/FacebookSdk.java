package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (not available here). Nothing needs setting up: the
 * stand-in's state is what its runner puts into LoginManager and GraphRequest.
 */
public class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
