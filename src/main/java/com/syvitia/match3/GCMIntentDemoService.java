/*
 * Turns push messages into system notifications. The receiver queues work here under JOB_ID, and
 * the base service calls generateNotification with each message. That method tags the tap intent
 * with the message id and whether the game was in the foreground, and derives the notification id
 * from messageId. It then builds the notification with one of three builders chosen by API level.
 * The title is the app_name string, and the icons come from the launcher and stat drawables.
 */
package com.syvitia.match3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syvitia.common.lib.R;
import com.syvitia.match3.utils.DeviceUtilEx;
import com.syvitia.sdk.push.IGGGCMIntentService;
import com.syvitia.sdk.push.IGGGCMPushNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
code that show what an application can do with the received message or registration.
 */
public class GCMIntentDemoService extends IGGGCMIntentService {
    public static final String GCM_ARRIVE_ONLINE = "5";
    public static final String GCM_ARRIVE_OFFLINE = "2";
    /**
     * Fixed job id passed with every enqueueWork call for this service.
     */
    static final int JOB_ID = 10111;
    public static final String GCM_OFFLINE_OPEN = "4";

    @Override
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Called by GCMBroadcastReceiver on API 26 and later.
     */
    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GCMIntentDemoService.class, JOB_ID, work);
    }


    @Override
    protected int notificationIcon(Context context) {
        return com.syvitia.android.sweetmaker.R.drawable.ic_launcher;
    }

    int notificationSmallIcon(Context context) {
        return com.syvitia.android.sweetmaker.R.drawable.ic_stat;
    }


    @Override
    protected void generateNotification(Context context, String message, String messageId, String messageState, Class<?> forActivity) {
        String title = notificationTitle(context);
        String newMessageState = messageState;

        // The passed messageState is replaced by foreground status, ARRIVE_ONLINE or
        // ARRIVE_OFFLINE, and stored in the intent extras.
        boolean isOnline = DeviceUtilEx.isGameOnForeground(context);
        if (isOnline)
            newMessageState = GCM_ARRIVE_ONLINE;
        else
            newMessageState = GCM_ARRIVE_OFFLINE;

        Intent notificationIntent = new Intent(context, forActivity);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", newMessageState);
        notificationIntent.putExtras(bundle);
        // If the target activity is already on top, it is reused instead of stacked again.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Takes the text after the first colon: "abc:17" gives 17. messageId must contain a colon
        // followed by an integer, or this throws. The same id is the PendingIntent request code
        // and the notify id, so distinct messages keep separate notifications while a repeated id
        // replaces its earlier one.
        int notificationId = Integer.parseInt(messageId.split(":")[1]);
        PendingIntent intent = PendingIntent.getActivity(context, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The push SDK receives the tap intent before any notification is posted.
        IGGGCMPushNotification.onMessage(notificationIntent);
        //创建一个通知
        // API 26+ requires a channel. Creating a channel that already exists with the same id
        // leaves it in place, so doing it on every message is harmless.
        if (Build.VERSION.SDK_INT > 25) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = "1";
            String Channel1 = "Channel1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, Channel1, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder notification = new Notification.Builder(context, CHANNEL_ID);
            Resources res = this.getResources();
            // The large icon is decoded from the launcher drawable, and the small icon comes from
            // a separate drawable.
            Bitmap bt = BitmapFactory.decodeResource(res, notificationIcon(context));
            notification.setSmallIcon(notificationSmallIcon(context)).setLargeIcon(bt).setContentIntent(intent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setNumber(3);//设置通知集合的数量
            notificationManager.notify(notificationId, notification.build());
        } else {
            Notification notification = null;
            // API 20 to 25 use the platform builder without a channel.
            if (Build.VERSION.SDK_INT > 19) {
                Resources res = this.getResources();
                Bitmap bt = BitmapFactory.decodeResource(res, notificationIcon(context));
                notification = new Notification.Builder(context).setWhen(System.currentTimeMillis()).setContentTitle(title)
                        .setContentText(message).setSmallIcon(notificationSmallIcon(context)).
                                setLargeIcon(bt).setContentIntent(intent).setDefaults(Notification.DEFAULT_SOUND).build();
            } else {
                // API 19 and below use the compat builder, with the launcher icon as the small
                // icon and big text style so long messages expand.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(notificationIcon(context))
                        .setContentTitle(title)
                        .setTicker(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))//显示更多文字
                        .setContentText(message);

                mBuilder.setContentIntent(intent);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);// 调用系统默认声音

                notification = mBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消

                // 利用Java的反射机制
                notification = mBuilder.build();
                try {
                    @SuppressWarnings("rawtypes")
                    Class clazz = notification.getClass();
                    @SuppressWarnings("unchecked")
                    Method deprecatedMethod = clazz.getMethod(
                            "setLatestEventInfo", Context.class,
                            CharSequence.class, CharSequence.class,
                            PendingIntent.class);

                    deprecatedMethod.invoke(notification, context, title,
                            message, intent);
                } catch (NoSuchMethodException | IllegalAccessException |
                        IllegalArgumentException | InvocationTargetException e) {
                    Log.w("GCMIntentService", "Method not found", e);
                }

            }

            // Auto-cancel is applied here for both pre-26 branches, so it also covers the rebuilt
            // notification.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Log.e("onHandleIntent", "messageId=>" + messageId);
            // 由于通知栏是同类通知覆盖，不同类通知顺序排列
            // 根据messageId设置不同的通知栏显示，不被覆盖
            notificationManager.notify(notificationId, notification);
        }


    }
}
