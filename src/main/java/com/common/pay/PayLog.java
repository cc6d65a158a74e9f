/*
 * Thin wrappers that route pay-module log calls to AppLog. The tagged verbose variant joins tag
 * and message with a space, so tag "T" and message "m" give "T m".
 */
package com.common.pay;

import com.common.common.utils.AppLog;

public class PayLog {
    public static void logDebug(String message) {
        AppLog.debug(message);
    }

    public static void logTagged(String tag, String message) {
        AppLog.tagged(tag, message);
    }

    public static void logInfo(String tag, String message) {
        AppLog.info(tag, message);
    }

    public static void logVerbose(String message) {
        AppLog.verbose(message);
    }

    public static void logVerbose(String tag, String message) {
        AppLog.verbose(tag + " " + message);
    }
}
