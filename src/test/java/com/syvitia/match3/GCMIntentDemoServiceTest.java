/*
 * Delivers GCM messages as a RECEIVE broadcast that queues a job for GCMIntentDemoService, then
 * runs the service's work and checks the posted notification and the arrival and open reports.
 * Whether the game's process is in the foreground decides between online and offline arrival
 * reports. Reports and JobIntentService's static queues are reset before each test so nothing
 * carries over.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.syvitia.sdk.push.IGGGCMPushNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GCMIntentDemoServiceTest extends Match3TestBase {
	@Before
	public void clearReportsAndQueues() throws Exception {
		IGGGCMPushNotification.getReports().clear();
		// JobIntentService keeps each service's queue (and so an earlier test's JobScheduler) in a static map
		Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		// The field is private, so it is reached by reflection; clearing it makes the next enqueue
		// build its queue against this test's JobScheduler.
		queues.setAccessible(true);
		((Map<?, ?>) queues.get(null)).clear();
	}

	/** A GCM message as Play services broadcasts it to the app, queued and worked as the system does. */
	private Notification receive(String message, String messageId) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
				.putExtra("message", message).putExtra("messageId", messageId).putExtra("messageState", "1");
		activity.sendBroadcast(gcm);
		// idle() lets the receiver queue the work, and the pending job must target the service.
		idle();
		JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE))
				.getPendingJob(GCMIntentDemoService.JOB_ID);
		assertEquals(GCMIntentDemoService.class.getName(), job.getService().getClassName());
		// The scheduler does not run the job here, so the service's work is called directly with
		// the same intent.
		Robolectric.setupService(GCMIntentDemoService.class).onHandleWork(gcm);
		// The notification id is the part of messageId after the colon: campaign-7:42 is posted as
		// 42.
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Integer.parseInt(messageId.split(":")[1]));
	}

	private static String reports() {
		return IGGGCMPushNotification.getReports().toString();
	}

	@Test
	public void gcmMessagePostsNotificationWithIdAfterColonAndReportsIt() {
		Notification posted = receive("New levels are here", "campaign-7:42");
		assertNotNull(posted);
		assertEquals("New levels are here", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(activity.getString(com.syvitia.common.lib.R.string.app_name),
				posted.extras.getString(Notification.EXTRA_TITLE));
		// The game counts as in the foreground here, so the arrival is reported online.
		assertEquals("[campaign-7:42 " + GCMIntentDemoService.GCM_ARRIVE_ONLINE + "]", reports());
	}

	@Test
	public void messageInBackgroundIsReportedOfflineThenOpened() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), android.os.Process.myPid(), null);
		// A cached-importance process under the app's own package makes the game count as not in
		// the foreground, so arrivals are reported offline.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		List<ActivityManager.RunningAppProcessInfo> processes = Collections.singletonList(process);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

		Notification posted = receive("Come back", "campaign-8:43");
		assertEquals("[campaign-8:43 " + GCMIntentDemoService.GCM_ARRIVE_OFFLINE + "]", reports());
		Notification newer = receive("More levels", "campaign-9:44");

		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(Match3Activity.class.getName(), open.getComponent().getClassName());
		// Opening each notification's saved intent through newIntent adds an offline-open report,
		// in the order opened, after both arrivals.
		controller.newIntent(open);
		controller.newIntent(shadowOf(newer.contentIntent).getSavedIntent());
		assertEquals("[campaign-8:43 " + GCMIntentDemoService.GCM_ARRIVE_OFFLINE + ", campaign-9:44 "
				+ GCMIntentDemoService.GCM_ARRIVE_OFFLINE + ", campaign-8:43 " + GCMIntentDemoService.GCM_OFFLINE_OPEN
				+ ", campaign-9:44 " + GCMIntentDemoService.GCM_OFFLINE_OPEN + "]", reports());
	}
}
