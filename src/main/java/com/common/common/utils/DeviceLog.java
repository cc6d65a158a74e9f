package com.common.common.utils;

/** Log lines of the device helpers. */
public class DeviceLog {
    private static final String TAG = "COM-DevicesUtils";

    public static void logDebug(String msg) {
        AppLog.d(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        AppLog.i(tag, msg);
    }
}
