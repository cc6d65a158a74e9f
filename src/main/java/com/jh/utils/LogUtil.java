package com.jh.utils;

import com.common.common.utils.AppLog;

/**
 * Log of the ad stack, under one tag.
 */
public class LogUtil {
    private static final String TAG = "DAU-Ads";

    /** Debug line, written only in debug mode. */
    public static void LogDByDebug(String msg) {
        if (AppLog.isDebug) {
            AppLog.d(TAG, msg);
        }
    }

    public static void LogE(String msg) {
        AppLog.e(TAG, msg);
    }
}
