package com.syvitia.match3;

import android.content.res.AssetManager;
import android.util.Log;

import com.syvitia.engine.platform.utils.PreferencesMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game id known before the engine runs. The id the engine last synced (message 10005, kept
 * by cacheGameId in preferences) wins, because it is the id the game and the SDK really use for
 * this install; the id shipped in assets/config_languages.properties only answers on the first
 * start, before any sync.
 */
public class ConfigLanguages {
    public static final String TAG = "ConfigLanguages";
    private static final String CONFIG_FILE = "config_languages.properties";
    private static final String KEY_DEFAULT_GAME_ID = "default_game_id";
    private static final String PREF_GAME_ID = "cached_game_id";

    private static ConfigLanguages s_Instance = new ConfigLanguages();

    public static ConfigLanguages getInstance() {
        return s_Instance;
    }

    /**
     * The cached game id, else default_game_id from the shipped config file, else "".
     */
    public String getDefaultGameId(AssetManager assets) {
        String gameId = PreferencesMgr.getInstance().getString(PREF_GAME_ID, "");
        if (!gameId.isEmpty()) {
            return gameId;
        }
        Properties config = new Properties();
        InputStream in = null;
        try {
            in = assets.open(CONFIG_FILE);
            config.load(in);
        } catch (IOException e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return config.getProperty(KEY_DEFAULT_GAME_ID, "").trim();
    }

    /**
     * Keeps the game id synced by the engine, so later starts use it.
     */
    public void cacheGameId(String gameId) {
        PreferencesMgr.getInstance().setString(PREF_GAME_ID, gameId);
    }
}
