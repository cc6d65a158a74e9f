package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. A video plays for
 * {@link #VIDEO_MS} before it is complete.
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    public static final long VIDEO_MS = 1000;
    private static final long ANSWER_DELAY_MS = 50;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ANSWER_DELAY_MS);
    }

    public static void later(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
