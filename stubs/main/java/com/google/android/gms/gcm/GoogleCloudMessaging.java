package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GCM client (not available here). register gives a
 * registration id computed from an id kept for this install and the sender ids, so the same
 * install and sender always get the same id; getMessageType reads the type of a received GCM
 * intent. No network.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String PREFERENCE_NAME = "com.google.android.gms.gcm";
	private static final String KEY_INSTALL_ID = "install_id";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * The install's id is made once and kept in this app's preferences.
	 */
	public String register(String... senderIds) throws IOException {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String installId = preferences.getString(KEY_INSTALL_ID, null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_INSTALL_ID, installId).commit();
		}
		String key = installId + "/" + TextUtils.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * null for an intent that is not a received GCM message; otherwise its "message_type" extra,
	 * MESSAGE_TYPE_MESSAGE when it has none.
	 */
	public String getMessageType(Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
