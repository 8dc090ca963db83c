package com.syvitia.match3.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.syvitia.engine.platform.utils.PreferencesMgr;
import com.syvitia.match3.Match3Activity;

/**
 * Puts the game's shortcut on the home screen once. A flag in the app's preferences remembers
 * that it was asked for.
 */
public class ShortcutUtil {
    private static final String KEY_SHORTCUT_ADDED = "shortcut_added";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /** True once addShortcut has run. */
    public static boolean checkShortcut(Context context) {
        return "true".equals(PreferencesMgr.getInstance().getString(KEY_SHORTCUT_ADDED, ""));
    }

    /**
     * Asks the launcher for a shortcut that starts Match3Activity: through ShortcutManager from
     * API 26 (the launcher asks the user; nothing happens where it can't pin), through the
     * INSTALL_SHORTCUT broadcast before that. Then sets the flag.
     */
    public static void addShortcut(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        CharSequence label = appInfo.loadLabel(context.getPackageManager());
        Intent launch = new Intent(context, Match3Activity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, "launcher")
                        .setShortLabel(label)
                        .setIcon(Icon.createWithResource(context, appInfo.icon))
                        .setIntent(launch)
                        .build();
                manager.requestPinShortcut(info, null);
            }
        } else {
            Intent add = new Intent(ACTION_INSTALL_SHORTCUT);
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label.toString());
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, appInfo.icon));
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            add.putExtra("duplicate", false);
            context.sendBroadcast(add);
        }

        PreferencesMgr.getInstance().setString(KEY_SHORTCUT_ADDED, "true");
    }
}
