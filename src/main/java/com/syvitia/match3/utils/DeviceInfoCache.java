package com.syvitia.match3.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The device ids the game has settled on (device_id, android_id, primary_id, legacy_ids_0/1),
 * kept as key=value lines in one file. With storage access the file is on external storage, so
 * the ids outlive a reinstall; without it the file is in the app's own files folder.
 */
public class DeviceInfoCache {
    public static final String TAG = "DeviceInfoCache";
    private static final String FILE_NAME = "device_info.properties";

    private Properties m_values = new Properties();
    private File m_file = null;

    /**
     * Chooses the file (external storage when canRW, else the app's files folder) and loads the
     * ids kept in it; a missing file leaves the cache empty.
     */
    public void initCache(Context context, boolean canRW) {
        if (canRW) {
            m_file = new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), FILE_NAME);
        } else {
            m_file = new File(context.getFilesDir(), FILE_NAME);
        }
        m_values = new Properties();
        if (m_file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(m_file);
                m_values.load(in);
            } catch (IOException e) {
                Log.e(TAG, "read " + m_file + " failed", e);
            } finally {
                close(in);
            }
        }
    }

    /** The cached device id, or "". */
    public String getDeviceId() {
        return m_values.getProperty("device_id", "");
    }

    /** The cached android id, or "". */
    public String getAndroidId() {
        return m_values.getProperty("android_id", "");
    }

    /** The advertising id the game settled on (primary_id), or "". */
    public String getAdvertisingId() {
        return m_values.getProperty("primary_id", "");
    }

    /** Sets one id in memory; a null value removes it. saveDeviceInfo writes them out. */
    public void setValue(String key, String value) {
        if (value == null) {
            m_values.remove(key);
        } else {
            m_values.setProperty(key, value);
        }
    }

    /** Writes every id to the file chosen by initCache. */
    public void saveDeviceInfo() {
        FileOutputStream out = null;
        try {
            m_file.getParentFile().mkdirs();
            out = new FileOutputStream(m_file);
            m_values.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "write " + m_file + " failed", e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
