/*
 * Sends log lines to android.util.Log. Debug, info and verbose lines pass only while debugEnabled
 * is set, warnings and errors always. Until init runs the switch equals AppConfig.debug; init
 * builds the test-mode marker path on external storage and turns the switch on if AppConfig.debug,
 * AppConfig.debugLogging or that marker file exists. The many other methods are aliases that route
 * to d, i, e or Log.w.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.common.common.AppConfig;

import java.io.File;

/**
 * The app's log. Debug and info lines are written only while debug logging is on: in a debug
 * build, or when the test-mode marker (testModelDir) exists on the device. Warnings and errors are
 * always written.
 */
public class AppLog {
    private static final String TAG = "COM-AppLog";

    /**
     * Public and writable, so callers can also toggle it directly.
     */
    public static boolean debugEnabled = AppConfig.debug;
    /**
     * Kept equal to debugEnabled only by init; isDebug() reads debugEnabled, not this field.
     */
    public static boolean isDebug = AppConfig.debug;
    /** Path prefix of the test-mode marker files (see ChannelProvider). */
    public static String testModelDir = "";

    public static void init(Context context) {
        try {
            // Built as <external storage>/APP_TOOLS/<package name>_CommonTestModel.
            testModelDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "APP_TOOLS" + File.separator + context.getPackageName() + "_CommonTestModel";
        } catch (Exception e) {
            // An empty path leaves test mode off.
            testModelDir = "";
        }
        // The length check keeps an empty path from being tested as a file.
        boolean testMode = testModelDir.length() > 0 && new File(testModelDir).exists();
        debugEnabled = AppConfig.debug || AppConfig.debugLogging || testMode;
        isDebug = debugEnabled;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled;
    }

    public static boolean isShowLog() {
        return debugEnabled;
    }

    public static boolean isVerbose() {
        return debugEnabled;
    }

    /**
     * Log rejects a null message, so null is printed as the text "null".
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, text(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, text(msg));
        }
    }

    /**
     * Errors are written whatever the switch.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    public static void logLifecycle(String msg) {
        d(TAG, msg);
    }

    public static void logMessage(String msg) {
        d(TAG, msg);
    }

    public static void logMessage(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void tagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void write(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Always written under this class's own tag.
     */
    public static void verbose(String msg) {
        if (debugEnabled) {
            Log.v(TAG, text(msg));
        }
    }

    /** Written whatever the debug switch. */
    public static void logAlways(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    /**
     * Warnings are written whatever the switch.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }
}
