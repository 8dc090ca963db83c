/*
 * Tests PushService under Robolectric. send hands the app a push message id with its protobuf
 * body. The test then checks what lands in SharedPreferences and in the PushService intents the
 * app started. deliver replays those intents into a service built by Robolectric. tick uses
 * reflection to fire one tick of the service's per-task handler at a chosen time, and inFront
 * decides whether Match3Activity is the top task. The service field holds the one service instance
 * across these helpers and is destroyed after each test.
 */
package com.syvitia.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.syvitia.match3.msgs_pb.MsgJNI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class PushServiceTest extends Match3TestBase {
	/**
	 * Stays null until deliver first runs. restartService swaps in a new instance.
	 */
	private ServiceController<PushService> service;

	@After
	public void stopService() {
		// A test that never calls deliver (newCommentSettingsAreKept) leaves this null.
		if (service != null) {
			service.destroy();
		}
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PushService.REFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private PushServiceTask storedTasks() {
		// Reads the tasks the service persisted as JSON under PUSH_SERVICE_TASK.
		return PushServiceTask.fromJsonString(prefs().getString(PushService.PUSH_SERVICE_TASK, null));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String text(Notification notification) {
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	/** Creates PushService if needed and hands it each intent the handlers started, as the system does. */
	private void deliver() {
		if (service == null) {
			// Only create() runs. onStartCommand is called by hand below, because started intents
			// are queued by the shadow application rather than delivered.
			service = Robolectric.buildService(PushService.class).create();
		}
		Intent intent;
		// getNextStartedService removes each intent as it returns it, so the loop ends once the
		// queue is drained.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
			service.get().onStartCommand(intent, 0, 1);
		}
	}

	/**
	 * Destroys the instance and creates a fresh one, so the new service only knows the tasks it
	 * reloads from preferences.
	 */
	private void restartService() {
		service.destroy();
		service = null;
		deliver();
	}

	/** One tick of the service's own handler for the task, stamped with the given time. */
	@SuppressWarnings("unchecked")
	private void tick(int taskId, long millis) throws Exception {
		// Reaches the private field by name. Renaming mapHandlers makes every tick call fail with
		// NoSuchFieldException.
		Field handlers = PushService.class.getDeclaredField("mapHandlers");
		handlers.setAccessible(true);
		// Gives null, and the next line throws, when the service has no handler for taskId.
		Handler handler = ((Map<Integer, Handler>) handlers.get(service.get())).get(taskId);
		Message msg = handler.obtainMessage();
		// The tick's time travels in obj as a Date. That lets a test pick any moment instead of
		// waiting for the real timer.
		msg.obj = new Date(millis);
		// dispatchMessage runs the handler synchronously on the test thread, skipping the looper
		// queue.
		handler.dispatchMessage(msg);
	}

	private void inFront(boolean front) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, Match3Activity.class);
		// An empty task list means the game is not in front. A single task topped by
		// Match3Activity means it is.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(front ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	/** Local time, days after today, at hour:minute. */
	private static long at(int days, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds are fixed at 30 so a time sits mid-minute. For example, at(1, 19, 59) is
		// tomorrow at 19:59:30, thirty seconds before 20:00.
		calendar.set(Calendar.SECOND, 30);
		return calendar.getTimeInMillis();
	}

	private static void ticket(String content, long offset, boolean full) {
		// offset is relative seconds. Test one expects 3600 to be stored as roughly now + 3600.
		send(10046, MsgJNI.MsgLocPushUgcTicket.newBuilder().setContent(content).setTimeStamp(offset).setIsFull(full).build());
	}

	private static void setting(int notificationId, boolean enable) {
		send(10025, MsgJNI.MsgLocPushSetting.newBuilder().setNotificationId(notificationId).setEnable(enable).build());
	}

	private static void daily(String content) {
		send(10027, MsgJNI.MsgLocPushServiceDaily.newBuilder().setContent(content).build());
	}

	@Test
	public void tasksReachServiceAndDueOnePostsAtTimerTick() throws Exception {
		// Stored target timestamps are in seconds, so now is too.
		long now = System.currentTimeMillis() / 1000;
		setting(PushService.NOTIFICATION_ID_ENERGE, true);
		// The energy target is a minute in the past, so the first tick after a start finds it
		// already due.
		send(10026, MsgJNI.MsgLocPushServiceEnergy.newBuilder().setContent("Energy is full").setTimeStamp(now - 60).build());
		daily("Come and play");
		ticket("A ticket is ready", 3600, false);
		ticket("Tickets are full", 7200, true);
		deliver();

		assertTrue(prefs().getBoolean("KEY_NOTIFICATION_SETTING_1001", false));
		PushServiceTask tasks = storedTasks();
		assertEquals(now - 60, tasks.energyTask.targetTimestamp);
		assertEquals("Come and play", tasks.dailyTask.content);
		assertEquals(PushService.TASK_ID_UGC_TICKET, tasks.ugcTicketTask.taskId);
		// Allows 2 seconds because the target is computed from the moment the message arrived.
		assertTrue(Math.abs(tasks.ugcTicketTask.targetTimestamp - (now + 3600)) <= 2);
		assertEquals(PushService.TASK_ID_UGC_TICKET_FULL, tasks.ugcTicketFullTask.taskId);
		assertEquals("Tickets are full", tasks.ugcTicketFullTask.content);

		// a started service reads the stored tasks, then its timer ticks at once from its own thread
		restartService();
		// Polls for up to 500 × 10 ms, idling the main looper each time, because the restarted
		// service's timer ticks from its own thread.
		for (int i = 0; i < 500 && notifications().getNotification(PushService.TASK_ID_RECOVER_ENERGY) == null; i++) {
			Thread.sleep(10);
			idle();
		}
		Notification posted = notifications().getNotification(PushService.TASK_ID_RECOVER_ENERGY);
		assertNotNull(posted);
		assertEquals("Energy is full", text(posted));
		assertEquals(activity.getString(com.syvitia.common.lib.R.string.app_name),
				posted.extras.getString(Notification.EXTRA_TITLE));
		// After posting, the target is cleared and the notify time recorded, so the same task does
		// not post again.
		assertEquals(0, storedTasks().energyTask.targetTimestamp);
		assertNotNull(storedTasks().energyTask.mLastNotifyTime);
	}

	@Test
	public void scheduleTaskPostsOnceWhenReachedEnabledAndNotInFront() throws Exception {
		ticket("Ticket", 600, false);
		// A full-ticket task with offset 0 never posts in this test.
		ticket("Unscheduled", 0, true);
		setting(PushService.NOTIFICATION_ID_TICKET, false);
		deliver();
		inFront(false);
		long due = storedTasks().ugcTicketTask.targetTimestamp * 1000;

		// Both ticks post nothing: ticket notifications are disabled, and the full task has no
		// schedule.
		tick(PushService.TASK_ID_UGC_TICKET, due);
		tick(PushService.TASK_ID_UGC_TICKET_FULL, due);
		assertEquals(0, notifications().size());
		// The disabled setting must survive a restart, so the new service reads it back from
		// preferences.
		restartService();
		tick(PushService.TASK_ID_UGC_TICKET, due);
		assertEquals(0, notifications().size());

		setting(PushService.NOTIFICATION_ID_TICKET, true);
		deliver();
		tick(PushService.TASK_ID_UGC_TICKET_FULL, due);
		// One second before the target counts as not reached.
		tick(PushService.TASK_ID_UGC_TICKET, due - 1000);
		assertEquals(0, notifications().size());

		inFront(true);
		// Ticking in front clears the target without posting. The background tick that follows
		// therefore has nothing left to post.
		tick(PushService.TASK_ID_UGC_TICKET, due);
		assertEquals(0, storedTasks().ugcTicketTask.targetTimestamp);
		inFront(false);
		tick(PushService.TASK_ID_UGC_TICKET, due);
		assertEquals(0, notifications().size());

		ticket("Ticket", 600, false);
		deliver();
		due = storedTasks().ugcTicketTask.targetTimestamp * 1000;
		tick(PushService.TASK_ID_UGC_TICKET, due);
		assertEquals("Ticket", text(notifications().getNotification(PushService.TASK_ID_UGC_TICKET)));
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A minute later, with the target already cleared, nothing is reposted.
		tick(PushService.TASK_ID_UGC_TICKET, due + 60000);
		assertEquals(0, notifications().size());
	}

	@Test
	public void dailyPlayWaitsForHourPostsOnceADayAndSkipsAPlayedDay() throws Exception {
		daily("Come and play");
		deliver();
		inFront(false);

		// Tomorrow at 19:59:30 is still before the 20:00 hour, so nothing posts.
		tick(PushService.TASK_ID_DAILY_ENERGY, at(1, 19, 59));
		assertEquals(0, notifications().size());
		tick(PushService.TASK_ID_DAILY_ENERGY, at(1, 20, 30));
		assertEquals(1, notifications().size());
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Same day at 23:00:30: the daily task has already posted today.
		tick(PushService.TASK_ID_DAILY_ENERGY, at(1, 23, 0));
		assertEquals(0, notifications().size());

		inFront(true);
		// A tick while the game is in front marks the day as played. The 21:00 background tick of
		// that same day then stays silent.
		tick(PushService.TASK_ID_DAILY_ENERGY, at(2, 20, 30));
		inFront(false);
		tick(PushService.TASK_ID_DAILY_ENERGY, at(2, 21, 0));
		assertEquals(0, notifications().size());
		assertTrue(storedTasks().dailyTask.hasPlayedGameToday);
	}

	@Test
	public void newCommentSettingsAreKept() {
		// Message 10035 only writes preferences: no task is stored and no service is started.
		send(10035, MsgJNI.MsgLocPushNewComment.newBuilder().setContent("New comments").setUgcMaxTrace("trace-9").build());
		assertEquals("New comments", prefs().getString(PushService.KEY_NEW_COMMENT_CONTENT, null));
		assertEquals("trace-9", prefs().getString(PushService.KEY_UGC_MAX_TRACE, null));
		assertFalse(prefs().contains(PushService.PUSH_SERVICE_TASK));
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}
}
