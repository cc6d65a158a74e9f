/*
 * Thin wrappers over android.util.Log that log only while the shared volatile flag is set, so a
 * setEnabled call from any thread switches all of them together.
 */
package app.common;

import android.util.Log;

public class Logger2 {
   public static volatile boolean enabled;
   
    public static void logException(String tag, String msg, Throwable t) {
        if (enabled) {
         Log.e(tag, msg, t);
        }
    }

    /**
     * The frame index 4 is fixed, so which frame it names depends on this being reached only
     * through logDebug.
     */
    private static String getCallerInfo() {
        StringBuffer buffer = new StringBuffer();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = stacks[4];
        buffer.append(stackTraceElement.getClassName()).append(".")
                .append(stackTraceElement.getMethodName()).append("() line ")
                .append(stackTraceElement.getLineNumber()).append(": ");
        return buffer.toString();
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            // Only debug output is prefixed with the caller's class, method and line.
            Log.d(tag, getCallerInfo() + msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * 超过4000字符的消息只输出前4000字符
     */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            // While logging is enabled, msg must be non-null, because its length is read before
            // anything is logged.
            if (msg.length() > 4000) {
                Log.i(tag, msg.substring(0, 4000));
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }
}
