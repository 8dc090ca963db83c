package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's SDK UUID helper (not available here): one random UUID per install,
 * made on first use and kept in the app's preferences.
 */
public class UUIDUtil {
    private static final String PREFS = "igg_uuid";
    private static final String KEY_UUID = "uuid";

    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
