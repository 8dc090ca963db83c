package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Stand-in for the maker's push SDK GCM intent service (not available here), on support-compat's
 * JobIntentService. A received GCM message that reaches onHandleWork goes to the subclass's
 * generateNotification with its extras EXTRA_MESSAGE, EXTRA_MESSAGE_ID and EXTRA_MESSAGE_STATE,
 * and the app's launcher activity as the activity the notification opens.
 */
public abstract class IGGGCMIntentService extends JobIntentService {
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_MESSAGE_ID = "messageId";
	public static final String EXTRA_MESSAGE_STATE = "messageState";

	protected abstract String notificationTitle(Context context);

	protected abstract int notificationIcon(Context context);

	protected abstract void generateNotification(Context context, String message, String messageId,
			String messageState, Class<?> forActivity);

	/**
	 * Public so that a test can hand it the work the job queue holds. Intents other than a GCM
	 * message are ignored.
	 */
	@Override
	public void onHandleWork(Intent intent) {
		String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			return;
		}
		generateNotification(this, intent.getStringExtra(EXTRA_MESSAGE),
				intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_MESSAGE_STATE),
				launcherActivity());
	}

	private Class<?> launcherActivity() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		try {
			return Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
