/*
 * Holds named start times in a thread-safe map and reports wall-clock time elapsed since each,
 * plus debug and warning logging under one tag.
 */
package com.common.common.utils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named start times, and the time elapsed since each.
 */
public class TimingTracker {
    private static final String TAG = "COM-TimingTracker";
    private static final TimingTracker INSTANCE = new TimingTracker();
    /**
     * Saving a key again replaces its start time.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static TimingTracker getInstance() {
        return INSTANCE;
    }

    public void saveTime(String key, long timeMillis) {
        startTimes.put(key, timeMillis);
    }

    /** Milliseconds since saveTime(key); null when the key was never saved. */
    public Long getElapsed(String key) {
        Long start = startTimes.get(key);
        // Uses the wall clock, so changing the system time shifts the result. For example, a start
        // of 1000 read at 1250 gives 250.
        return start == null ? null : System.currentTimeMillis() - start;
    }

    public Long getDuration(String key) {
        return getElapsed(key);
    }

    public void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
