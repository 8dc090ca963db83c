package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (not available here; no service
 * binding): fails with IOException when the Play services package is not installed, else answers
 * the id its runner set, or a random id made once and kept in the app's preferences. Like the real
 * call it blocks its (background) caller; a runner can make it slower with setDelayMillis.
 */
public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String PREFS = "gms_advertising_id";
    private static final String KEY_ID = "adid";

    private static String s_id = null;
    private static long s_delayMillis = 0;

    /** Runner: the id to answer (null: the random id kept per install). */
    public static void setAdvertisingId(String id) {
        s_id = id;
    }

    /** Runner: how long each lookup takes before answering. */
    public static void setDelayMillis(long delayMillis) {
        s_delayMillis = delayMillis;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services not available");
        }
        if (s_delayMillis > 0) {
            try {
                Thread.sleep(s_delayMillis);
            } catch (InterruptedException e) {
                throw new IOException("interrupted", e);
            }
        }
        String id = s_id;
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() { return id; }
    }
}
