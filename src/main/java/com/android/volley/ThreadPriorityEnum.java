/*
 * Maps each queue thread-priority choice to the Android thread priority value that
 * RequestQueue.applyThreadPriority applies.
 */
package com.android.volley;

import android.os.Process;

/** Fork: priorities for {@link RequestQueue#setThreadPriority}, as android.os.Process values. */
public enum ThreadPriorityEnum {
    BACKGROUND(Process.THREAD_PRIORITY_BACKGROUND),
    DEFAULT(Process.THREAD_PRIORITY_DEFAULT),
    /**
     * Adding the more-favorable step (negative) lowers the value, so this runs slightly ahead of
     * default threads.
     */
    SLIGHT_HIGH(Process.THREAD_PRIORITY_DEFAULT + Process.THREAD_PRIORITY_MORE_FAVORABLE);

    private final int value;

    ThreadPriorityEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
