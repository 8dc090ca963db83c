/*
 * Runs a background service that shows local reminder notifications for energy recovery, a daily
 * play reminder and two ticket timers. onCreate builds one Handler per task id, loads saved tasks
 * and on/off settings from SharedPreferences, then starts a Timer that sends each handler the
 * current Date every 60 seconds. Each handler skips disabled or missing tasks, and when the game
 * is not in the foreground it posts a notification once its task's target is reached.
 * onStartCommand receives new tasks and settings as JSON intent extras. Every change to tasks or
 * settings is written back to the same preferences file.
 */
package com.syvitia.match3;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitia.android.sweetmaker.R;
import com.syvitia.match3.msgs_pb.MsgJNI;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class PushService extends Service {

    /**
     * Daemon timer that drives the per-minute ticks; onDestroy cancels it and sets it to null.
     */
    private Timer timerHandler = null;

    /**
     * Holds every task the handlers read and change; it is non-null once readTaskFromCache
     * returns, and saveTask persists it after each change.
     */
    private PushServiceTask taskMgr = null;

    /**
     * Maps a notification id to its enabled flag; an id with no entry counts as enabled.
     */
    private Map<Integer,Boolean> mapNotificationSetting = null;
    /**
     * Keyed by task id; each handler holds one task id to look up its task and one notification id
     * to look up its on/off setting.
     */
    private Map<Integer,HandlerNotification> mapHandlers = null;
    
    private SharedPreferences sharedPreference = null;

    public static final String TAG = "PushService";

    /**
     * 1000 * 60 = 60000 ms between ticks.
     */
    public static final long LOOP_INTERVAL = 1000 * 60; // every 60s loop one time

    /**
     * These ids are used only as setting keys; posted notifications use the task id as their
     * notification id.
     */
    public static final int NOTIFICATION_ID_ENERGE = 1001;
    public static final int NOTIFICATION_ID_NEW_CONMENT = 1002;
    public static final int NOTIFICATION_ID_TICKET = 1003;

    public static final String REFERENCE_NAME = "ServicePreference";

    public static final String KEY_UGC_MAX_TRACE = "KEY_UGC_MAX_TRACE";
    public static final String KEY_NEW_COMMENT_CONTENT = "KEY_NEW_COMMENT_CONTENT";

    /**
     * Format pattern for per-notification setting keys, for example id 1001 gives
     * "KEY_NOTIFICATION_SETTING_1001".
     */
    public static final String KEY_NOTIFICATION_SETTING = "KEY_NOTIFICATION_SETTING_%d";

    /**
     * Intent extra keys read by onStartCommand; each extra carries a JSON string.
     */
    public static final String PUSH_SERVICE_SETTING = "PUSH_SERVICE_SETTING";
    public static final String PUSH_SERVICE_TASK = "PUSH_SERVICE_TASK";
    public static final String PUSH_ENERGY_TASK = "PUSH_ENERGY_TASK";
    public static final String PUSH_DAILY_PLAY_TASK = "PUSH_DAILY_PLAY_TASK";
    public static final String PUSH_UGC_TICKET = "PUSH_UGC_TICKET";
    public static final String PUSH_UGC_TICKET_FULL = "PUSH_UGC_TICKET_FULL";
    
    public static final int TASK_ID_RECOVER_ENERGY = 1;
    public static final int TASK_ID_DAILY_ENERGY = 2;
    public static final int TASK_ID_NEW_COMMENT = 3;
    public static final int TASK_ID_OPERATION = 4;
    public static final int TASK_ID_UGC_TICKET = 5;
    public static final int TASK_ID_MAX_TRACE = 6;
    public static final int TASK_ID_UGC_TICKET_FULL = 7;

    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms; half a day is 43200000 ms.
     */
    public static final long WHOLE_DAY_IN_MILISECOND = 24 * 60 * 60 * 1000;
    public static final long HALF_DAY_IN_MILISECOND = 12 * 60 * 60 * 1000;
    
    public PushService() {
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.d(TAG, "PushService:onCreate");
        
        // Both energy handlers share NOTIFICATION_ID_ENERGE and both ticket handlers share
        // NOTIFICATION_ID_TICKET, so one setting switches a whole pair on or off.
        mapHandlers = new HashMap<Integer, PushService.HandlerNotification>();
        mapHandlers.put(TASK_ID_RECOVER_ENERGY,
                new HandlerScheduleNotification(NOTIFICATION_ID_ENERGE, TASK_ID_RECOVER_ENERGY));
        mapHandlers.put(TASK_ID_DAILY_ENERGY,
                new HandlerDailyPlayNotification(NOTIFICATION_ID_ENERGE, TASK_ID_DAILY_ENERGY));
        mapHandlers.put(TASK_ID_UGC_TICKET,
                new HandlerScheduleNotification(NOTIFICATION_ID_TICKET, TASK_ID_UGC_TICKET));
        mapHandlers.put(TASK_ID_UGC_TICKET_FULL,
                new HandlerScheduleNotification(NOTIFICATION_ID_TICKET, TASK_ID_UGC_TICKET_FULL));

        // Must come before the two reads below, which do nothing while the preferences are null.
        sharedPreference = getSharedPreferences(REFERENCE_NAME, Context.MODE_PRIVATE);

        readTaskFromCache();

        // The map must exist before readSettingsFromCache, because readSetting skips its write
        // when the map is null; that call also walks mapHandlers, so the handlers must already be
        // registered.
        mapNotificationSetting = new HashMap<Integer,Boolean>();
        readSettingsFromCache();
        
        // Started last so the first tick, which has no delay, sees the loaded tasks and settings.
        // The timer thread only posts messages; the handlers were created on the thread running
        // onCreate, so handleMessage runs there, on the same thread as onStartCommand.
        timerHandler = new Timer(true);
        timerHandler.schedule(new TimerTask() {
            public void run() {
                Log.d(TAG, "PushService:timerRun");
                for (Handler handler : mapHandlers.values()) {
                    Message msg = handler.obtainMessage();
                    // Each message carries its own Date, which the handler compares against its
                    // task's target.
                    msg.obj = new Date();
                    handler.sendMessage(msg);
                }

            }
        }, 0, LOOP_INTERVAL);

    }

    public void onDestroy() {
        if (timerHandler != null)
        {
            // Cancelling stops further ticks, and purge drops the cancelled task from the timer's
            // queue.
            timerHandler.cancel();
            timerHandler.purge();
            timerHandler = null;
        }
        Log.d(TAG, "PushService:onDestroy");
        super.onDestroy();
    }

    /**
     * Each extra is handled on its own, so one intent can update several tasks and a setting
     * together. START_STICKY lets the system restart the service with a null intent, which the
     * first check covers.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getExtras() != null) {
            String strTask = intent.getExtras().getString(PUSH_ENERGY_TASK);
            if (strTask != null) {
                Log.d(TAG, "start common task" + strTask);
                ScheduleTask task = PushServiceTask.fromJsonStringScheduleTask(strTask);
                // Replaces the whole energy task, dropping any pending target and last notify time
                // of the previous one.
                taskMgr.energyTask = task;
                saveTask();
            }
            strTask = intent.getExtras().getString(PUSH_DAILY_PLAY_TASK);
            if (strTask != null) {
                Log.d(TAG, "start daily task" + strTask);
                DailyPlayTask task = PushServiceTask.fromJsonStringDailyPlayTask(strTask);
                // When a daily task with the same id already exists, only its content and played
                // flag are taken from the new JSON. Its push flag and other state stay as they
                // were, so sending the task again during the day does not allow a second push.
                DailyPlayTask oldTask = (DailyPlayTask) taskMgr.getTask(task.taskId);
                if (oldTask != null) {
                    oldTask.content = task.content;
                    oldTask.hasPlayedGameToday = task.hasPlayedGameToday;
                } else {
                    taskMgr.dailyTask = task;
                }

                saveTask();
            } 
            
            String strSetting = intent.getExtras().getString(PUSH_SERVICE_SETTING);
            if (strSetting != null) {
                Gson gSon = new Gson();
                MsgJNI.MsgLocPushSetting msg = gSon.fromJson(strSetting,
                        MsgJNI.MsgLocPushSetting.class);
                if (msg != null) {
                    Log.d(TAG, "PushService:onStartCommand PushSetting"
                            + " NotificationId:" + msg.getNotificationId() + " Enable:" +msg.getEnable());
                    // The map is updated first so the next tick sees the change; saveSetting makes
                    // it survive a restart.
                    mapNotificationSetting.put(msg.getNotificationId(), msg.getEnable());
                    saveSetting(msg.getNotificationId(), msg.getEnable());
                }
            }

            
            String strUgcTicket = intent.getExtras().getString(PUSH_UGC_TICKET);
            if (strUgcTicket != null) {
                Log.d(TAG, "start common task" + strUgcTicket);
                ScheduleTask task = PushServiceTask.fromJsonStringScheduleTask(strUgcTicket);
                taskMgr.ugcTicketTask = task;
                saveTask();
            }
            
            String strUgcTicketFull = intent.getExtras().getString(PUSH_UGC_TICKET_FULL);
            if (strUgcTicketFull != null) {
                Log.d(TAG, "start common task" + strUgcTicketFull);
                ScheduleTask task = PushServiceTask.fromJsonStringScheduleTask(strUgcTicketFull);
                taskMgr.ugcTicketFullTask = task;
                saveTask();
            }
        }

        return START_STICKY;
    }

    /**
     * Posting with an id that is already shown replaces that notification. Tapping the
     * notification opens Match3Activity, and FLAG_AUTO_CANCEL removes it after the tap.
     */
    private void notifyMsg(int id, String strContent) {
        Log.d(TAG, "PushService:notifyMsgPushService:notifyMsg "
                + id + " " + strContent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        String strTitle = getString(com.syvitia.common.lib.R.string.app_name);

        Intent intent = new Intent(this, Match3Activity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(icon).setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(strTitle).setTicker(strContent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(strContent))
                .setContentText(strContent);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(id, notification);
    }

    /**
     * Returns true when the top activity of the most recent task belongs to this app's package.
     * Returns false when there is no ActivityManager or the task list is empty.
     */
    private boolean isGameOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> lst = activityManager.getRunningTasks(1);
        if (lst != null && lst.size() > 0) {
            ActivityManager.RunningTaskInfo task = lst.get(0);
            ComponentName componentInfo = task.topActivity;
            String packageName = componentInfo.getPackageName();
            if (packageName.equals(getPackageName()))
                return true;
        }

        return false;
    }

    
    /**
     * Defaults to enabled when the id has no entry, for example before any setting has been
     * stored.
     */
    private boolean isNotificationEnabled(int notificationId) {
        if (mapNotificationSetting != null
                && mapNotificationSetting.containsKey(notificationId)) {
            return mapNotificationSetting.get(notificationId);
        }
            
        return true;
    }

    /**
     * Base tick handler whose hooks report no target and do nothing, so only the subclasses ever
     * notify.
     */
    class HandlerNotification extends Handler {
        private int mNotificationId = 0;
        private int mTaskId = 0;

        public HandlerNotification(int notificationId, int taskId) {
            mNotificationId = notificationId;
            mTaskId = taskId;
        }

        protected boolean checkIsReachTarget(BaseTask task, Date currentDate) {
            return false;
        }

        protected void onPlayingGame(BaseTask task, Date currentDate) {
            
        }
        protected void onNotPlayingGame(BaseTask task, Date currentDate) {
            
        }
        
        
        protected void onResetTask(BaseTask task, Date currentDate) {

        }

        /**
         * Steps run in this order: setting check, task lookup, then a foreground or background
         * branch. A disabled notification or a missing task ends the tick with no state change.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!isNotificationEnabled(mNotificationId)) {
                Log.d(TAG, "is disabled notification, id =" + mNotificationId);
                return;
            }
            
            if (taskMgr == null) {
                return;
            }
            BaseTask task = taskMgr.getTask(mTaskId);
            if (task == null) {
                Log.d(TAG, "task is null, id = " + mTaskId);
                return;
            }

            Date currentDate = (Date) msg.obj;
            if (isGameOnForeground()) {
                Log.d(TAG, "isGameOnForeground, id =" + mTaskId + "name=" + task.name);
                onPlayingGame(task, currentDate);
            } else {
                onNotPlayingGame(task, currentDate);
                // onNotPlayingGame runs before the target check so the daily handler can roll over
                // its day state first.
                if (checkIsReachTarget(task, currentDate)) {
                    notifyMsg(mTaskId, task.content);
                    // Records the notify time and resets the task, then saves, so the stored copy
                    // no longer holds a reached target. Without the save, a restart would reload
                    // the old target and push again.
                    task.mLastNotifyTime = currentDate;

                    onResetTask(task, currentDate);
                    saveTask();
                }
            }
        }
    }

    /**
     * Pushes at most once per day, after notifyPlayHour, and only if the player has not played
     * that day.
     */
    class HandlerDailyPlayNotification extends HandlerNotification {
        public HandlerDailyPlayNotification(int notificationId, int taskId) {
            super(notificationId, taskId);
        }

        protected boolean checkIsReachTarget(BaseTask task, Date currentDate) {
            DailyPlayTask dailyTask = (DailyPlayTask) task;
            if (dailyTask == null) {
                Log.d(TAG, "dailyTask is null");
                return false;
            }

            if (dailyTask.hasPlayedGameToday) {
                Log.d(TAG, "today has played game, HandlerDailyPlayNotification");
                return false;
            }

            if (dailyTask.hasPushedToday) {
                Log.d(TAG, "today has pushed, HandlerDailyPlayNotification");
                return false;
            }

            // Builds today's date at notifyPlayHour:00:00; milliseconds are kept from currentDate.
            // With notifyPlayHour 20, a tick at 19:59:30 is before the target and returns false. A
            // tick at 20:00:30 is past 20:00:00 and returns true.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDate.getTime());

            calendar.set(Calendar.HOUR_OF_DAY, dailyTask.notifyPlayHour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // Seconds from now until the target, negative once it has passed; it is only logged.
            long offset = (calendar.getTime().getTime() - currentDate.getTime()) / 1000;
            Log.d(TAG, "offset = " + offset);
            if(currentDate.getTime() > calendar.getTime().getTime()) {
                return true;
            }
            
            return false;
        }

        /**
         * While the game is in the foreground, saves only when the day-change or played-today
         * check reports a change.
         */
        protected void onPlayingGame(BaseTask task, Date currentDate) {
            super.onPlayingGame(task, currentDate);
            DailyPlayTask dailyTask = (DailyPlayTask) task;
            if (dailyTask == null) {
                return;
            }
            boolean bSave = false;
            if (dailyTask.checkIsChangeDay(currentDate)) {

                bSave = true;
            } 
            bSave |= dailyTask.checkTodayIsPlayed(currentDate);

            if (bSave) {
                saveTask();  
            } 
            
        }
        
        /**
         * Only the day check runs here, and its result is not saved directly; it is persisted by
         * the save that follows a push.
         */
        protected void onNotPlayingGame(BaseTask task, Date currentDate) {
            super.onNotPlayingGame(task, currentDate);
            DailyPlayTask dailyTask = (DailyPlayTask) task;
            if (dailyTask == null) {
                return;
            }
            dailyTask.checkIsChangeDay(currentDate);
        }

        protected void onResetTask(BaseTask task, Date currentDate) {
            DailyPlayTask dailyTask = (DailyPlayTask) task;
            if (dailyTask == null) {
                return;
            }
            // Blocks further pushes through checkIsReachTarget until the flag is cleared again.
            dailyTask.hasPushedToday = true;
        }
    }

    /**
     * One-shot push: fires once the current time reaches targetTimestamp, then sets the target to
     * 0, so it stays silent until onStartCommand delivers a new task.
     */
    class HandlerScheduleNotification extends HandlerNotification {
        public HandlerScheduleNotification(int notificationId, int taskId) {
            super(notificationId, taskId);
        }

        protected boolean checkIsReachTarget(BaseTask task, Date currentDate) {
            ScheduleTask currTask = (ScheduleTask) task;

            if (currTask != null && currTask.targetTimestamp != 0) {

                Log.d(TAG, "HandlerScheduleNotification taskid:  " + task.taskId);
                Log.d(TAG, "HandlerScheduleNotification curr time: " + currentDate.getTime());
                Log.d(TAG, "HandlerScheduleNotification target time: " + currTask.targetTimestamp * 1000L );
                
                // targetTimestamp is in seconds and is scaled to ms. With a target of 100 the
                // threshold is 100000 ms: a time of 99999 is not reached, 100000 is reached
                // because the test is >=.
                boolean reached = currentDate.getTime() >= currTask.targetTimestamp * 1000L;
                long offset = currentDate.getTime() - currTask.targetTimestamp * 1000L;
                Log.d(TAG, "HandlerScheduleNotification offset: " + offset );
                if (reached) {
                    return true;
                }
            }
            return false;
        }

        protected void onResetTask(BaseTask task, Date currentDate) {
            ScheduleTask currTask = (ScheduleTask) task;
            if (currTask != null) {
                currTask.targetTimestamp = 0;
            }
        }

        /**
         * While the game is in the foreground, a target that has passed is dropped by clearing it,
         * so the reminder does not fire after the player leaves.
         */
        protected void onPlayingGame(BaseTask task, Date currentDate) {
            ScheduleTask currTask = (ScheduleTask) task;
            if (currTask == null) {
                return;
            }

            if (checkIsReachTarget(currTask, currentDate)) {
                // skip this push
                currTask.targetTimestamp = 0;
                saveTask();
                Log.d(TAG, "user is online, skip push");
            }
        }
    }

    /**
     * Malformed JSON is swallowed and leaves taskMgr null, so the fallback below creates an empty
     * manager with no tasks.
     */
    private void readTaskFromCache() {
        if (sharedPreference != null) {
            String jsonString = sharedPreference.getString(PUSH_SERVICE_TASK,
                    null);
            if (jsonString != null && jsonString.length() > 0) {
                Log.d(TAG, "read task cache" + jsonString);
                try {
                    taskMgr = PushServiceTask.fromJsonString(jsonString);
                } catch (JsonSyntaxException e) {

                }
            } else {
                Log.d(TAG, "read task cache jsonString length is 0");
            }
        } else {
            Log.d(TAG, "read task cache,sharedPreference == null");
        }

        if (taskMgr == null) {
            Log.d(TAG, "no cache task");
            taskMgr = new PushServiceTask();

        }
    }

    /**
     * Writes all four tasks as one JSON string; commit writes synchronously.
     */
    private void saveTask() {
        if (taskMgr != null && sharedPreference != null) {
            String jsonString = taskMgr.toJsonString();
            SharedPreferences.Editor ed = sharedPreference.edit();
            ed.putString(PUSH_SERVICE_TASK, jsonString);
            ed.commit();

            Log.d(TAG, "write task cache" + jsonString);
        }

    }

    private void readSettingsFromCache() {
        for (HandlerNotification handler : mapHandlers.values()) {
            readSetting(handler.mNotificationId);
        }
    }
    
    private void readSetting(int notificationId) {
        if (sharedPreference != null && mapNotificationSetting != null) {
            String key = String.format(KEY_NOTIFICATION_SETTING, notificationId);
            // A notification with no stored key is read as enabled.
            boolean isEnabled = sharedPreference.getBoolean(key, true);
            mapNotificationSetting.put(notificationId, isEnabled);
        }
    }

    private void saveSetting(int notificationId, boolean isEnabled) {
        if (sharedPreference != null) {
            String key = String.format(KEY_NOTIFICATION_SETTING, notificationId);
            SharedPreferences.Editor edit = sharedPreference.edit();
            edit.putBoolean(key, isEnabled);
            edit.commit();
        }
    }

 }
