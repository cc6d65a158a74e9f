/*
 * Reads game settings from three layers in priority order: a user preferences file, then a Cocos
 * preferences file, then a legacy store. Each value is written to the first two files only.
 * Because writes never touch the legacy store, once a key is written through the put methods it
 * hides any legacy value on every later read. One process-wide instance, created on the first
 * getInstance call, holds both SharedPreferences handles.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.store.LegacyPrefsStore;

public class DualPrefs {
    private SharedPreferences cocosPrefs;
    private SharedPreferences userPrefs;
    private static volatile DualPrefs instance;

    /**
     * Uses the application context, so the singleton does not hold on to an Activity passed in by
     * a caller.
     */
    private DualPrefs(Context context) {
        cocosPrefs = context.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        userPrefs = context.getApplicationContext().getSharedPreferences("GameUserPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Get singleton instance
     * @param context Context for SharedPreferences
     * @return DualPrefs instance
     */
    public static DualPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (DualPrefs.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance, and the volatile field makes the finished object visible
                // to other threads. Only the first caller's context is used; later contexts are
                // ignored.
                if (instance == null) {
                    instance = new DualPrefs(context);
                }
            }
        }
        return instance;
    }


    // Reads from user prefs, then Cocos prefs, then the legacy store
    public int getInt(String key, int defaultValue) {
        // contains() picks the layer, not the value, so a key stored in user prefs wins even when
        // it equals the default. If the stored value has another type, SharedPreferences throws
        // ClassCastException instead of falling through to the next layer.
        if (userPrefs.contains(key)) {
            return userPrefs.getInt(key, defaultValue);
        } else if (cocosPrefs.contains(key)) {
            return cocosPrefs.getInt(key, defaultValue);
        } else {
            // Reached only when neither file has the key. The legacy key is derived from the Cocos
            // file name together with the requested key.
            String legacyKey = LegacyPrefsStore.resolveLegacyKey("Cocos2dxPrefsFile", key);
            if (LegacyPrefsStore.hasLegacyValue(legacyKey)) {
                return LegacyPrefsStore.getLegacyInt(legacyKey, defaultValue);
            }
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        if (userPrefs.contains(key)) {
            return userPrefs.getString(key, null);
        } else if (cocosPrefs.contains(key)) {
            return cocosPrefs.getString(key, null);
        } else {
            String legacyKey = LegacyPrefsStore.resolveLegacyKey("Cocos2dxPrefsFile", key);
            if (LegacyPrefsStore.hasLegacyValue(legacyKey)) {
                return LegacyPrefsStore.getLegacyString(legacyKey, defaultValue);
            }
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (userPrefs.contains(key)) {
            return userPrefs.getBoolean(key, false);
        } else if (cocosPrefs.contains(key)) {
            return cocosPrefs.getBoolean(key, defaultValue);
        } else {
            String legacyKey = LegacyPrefsStore.resolveLegacyKey("Cocos2dxPrefsFile", key);
            if (LegacyPrefsStore.hasLegacyValue(legacyKey)) {
                return LegacyPrefsStore.getLegacyBoolean(legacyKey, defaultValue);
            }
            return defaultValue;
        }
    }

    // Writes go to both user prefs and Cocos prefs
    public void putString2(String key, String value) {
        // Each file gets its own apply(), so the two writes are queued separately and
        // asynchronously and are not one atomic update. A reader in this process still sees the
        // new value at once through the in-memory cache.
        userPrefs.edit().putString(key, value).apply();
        cocosPrefs.edit().putString(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        userPrefs.edit().putBoolean(key, value).apply();
        cocosPrefs.edit().putBoolean(key, value).apply();
    }

    public void putInt2(String key, int value) {
        userPrefs.edit().putInt(key, value).apply();
        cocosPrefs.edit().putInt(key, value).apply();
    }
}
