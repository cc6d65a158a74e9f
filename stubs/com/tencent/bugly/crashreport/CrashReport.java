/* Stand-in for Tencent Bugly's crash reporting: not the SDK's code, only the members this app calls, written from its callers. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash reporting. Once initialized with an app id it catches Java crashes (type 0, then passes
 * them to the handler in place before) and takes caught exceptions (type 1). For each, the
 * strategy's callback runs and may add fields; the report as it would be uploaded is kept in
 * {@link #uploaded()}. Before initialization nothing is reported.
 */
public final class CrashReport {

    private static final String TAG = "CrashReport";
    private static final List<Map<String, String>> UPLOADED = new ArrayList<>();
    private static String appId;
    private static UserStrategy strategy;
    private static String userId;
    private static boolean allThreadStacks;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        if (CrashReport.appId != null) {
            Log.w(TAG, "already initialized");
            return;
        }
        CrashReport.appId = appId;
        CrashReport.strategy = strategy != null ? strategy : new UserStrategy(context);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report(0, e, thread);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void postCatchedException(Throwable throwable) {
        report(1, throwable, Thread.currentThread());
    }

    private static void report(int crashType, Throwable throwable, Thread thread) {
        UserStrategy s;
        synchronized (CrashReport.class) {
            if (appId == null) {
                Log.w(TAG, "not initialized, report dropped: " + throwable);
                return;
            }
            s = strategy;
        }
        String stack = Log.getStackTraceString(throwable);
        Map<String, String> report = new HashMap<>();
        report.put("crashType", String.valueOf(crashType));
        report.put("errorType", throwable.getClass().getName());
        report.put("errorMessage", String.valueOf(throwable.getMessage()));
        report.put("errorStack", stack);
        report.put("thread", thread.getName());
        if (s.callback != null) {
            // A failing callback must not stop the report: it goes out without the extras.
            try {
                Map<String, String> extras = s.callback.onCrashHandleStart(crashType, throwable.getClass().getName(),
                        String.valueOf(throwable.getMessage()), stack);
                if (extras != null) {
                    report.putAll(extras);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "crash handle callback failed", e);
            }
        }
        synchronized (CrashReport.class) {
            report.put("appId", appId);
            report.put("userId", userId);
            report.put("channel", s.appChannel);
            report.put("deviceModel", s.deviceModel);
            report.put("deviceId", s.deviceId);
            report.put("allThreadStacks", String.valueOf(allThreadStacks));
            UPLOADED.add(report);
        }
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
        allThreadStacks = crashEnable;
    }

    /** The reports so far, oldest first. */
    public static synchronized List<Map<String, String>> uploaded() {
        return new ArrayList<>(UPLOADED);
    }

    public static class UserStrategy {
        String appChannel;
        String deviceModel;
        String deviceId;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        /** ANR capture needs the native part, which this client has not. */
        public void setEnableCatchAnrTrace(boolean enable) {
        }

        public void setEnableRecordAnrMainStack(boolean enable) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public abstract static class CrashHandleCallback {

        /**
         * @param crashType 0 Java crash, 1 caught exception
         * @return fields to add to the report, or null
         */
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);
    }
}
