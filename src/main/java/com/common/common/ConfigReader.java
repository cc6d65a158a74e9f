/*
 * Reads the asset properties file once, on first use, and answers every typed lookup from the
 * cached Properties. getString is the base of every method: an absent, empty or null-key value
 * gives the default, and any other value is trimmed. Booleans and ints are parsed from that
 * string. getOnlineConfigBool lets a non-empty online parameter override the local value.
 */
package com.common.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's local config: the asset {@value #CONFIG_FILE} (key=value lines). An empty or absent
 * value gives the caller's default.
 */
public class ConfigReader {
    static final String CONFIG_FILE = "local_config.properties";
    /**
     * Volatile, so a Properties object published inside the lock is seen whole by threads that
     * read it without locking.
     */
    private static volatile Properties config;

    private static Properties load() {
        if (config == null) {
            synchronized (ConfigReader.class) {
                Context context = AppContext.getApplication();
                // When the application is not yet set, nothing is cached and null is returned, so
                // a later call tries the load again.
                if (config == null && context != null) {
                    Properties p = new Properties();
                    try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                        p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even after a read failure, so a missing or bad file caches an empty or
                    // partial config and is never read again.
                    config = p;
                }
            }
        }
        return config;
    }

    public static String getString(String key, String defaultValue) {
        Properties p = load();
        String value = p == null || key == null ? null : p.getProperty(key);
        // The empty check runs before trim, so a value of "  " is not empty and returns "" after
        // trimming, not the default.
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }

    public static String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getConfigValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /** The first key that has a value gives it; "" when none has. */
    public static String readConfig(String... keys) {
        for (String key : keys) {
            // With a null default, getString returns null only for an absent or empty value, which
            // moves the loop on to the next key.
            String value = getString(key, null);
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return toBoolean(getString(key, null), defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // A missing key parses the default's own string; a value such as "abc" throws and
            // gives the default, and " 12 " is trimmed to 12 first.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int readInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /** The online parameter when the server sent one, else the local value. */
    public static boolean getOnlineConfigBool(String key, boolean defaultValue) {
        String online = CommonConfigUtils.getOnlineConfigParams(key);
        // An online value of "false" overrides a local "true"; only an empty online value falls
        // back to the local file.
        return TextUtils.isEmpty(online) ? getBoolean(key, defaultValue) : toBoolean(online, defaultValue);
    }

    private static boolean toBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // A non-empty value other than these two gives false, not the default; for example, "yes"
        // gives false and "TRUE" gives true.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
