package com.syvitia.match3.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.List;

/**
 * Device ids and checks for the game's handlers: the Android id, the IMEI, whether Google Play
 * services are installed, the advertising id and whether the game is in the foreground.
 */
public class DeviceUtilEx {
    public static final String TAG = "DeviceUtilEx";
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID), or null when the system has none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone's IMEI, or null when there is none or the app may not read it (no
     * READ_PHONE_STATE, or Android 10 and later, which keep it from ordinary apps).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei();
            }
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * True when the Google Play services package is installed.
     */
    public static boolean isSupportGooglePlay(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The Google advertising id. Blocks, so call it off the main thread; throws when Play services
     * can't answer.
     */
    public static String getAdid(Context context) throws IOException {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    /**
     * True when the app's process is the foreground one, i.e. the game is on screen.
     */
    public static boolean isGameOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
