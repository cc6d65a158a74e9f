package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set.
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    private static final long ANSWER_DELAY_MS = 50;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ANSWER_DELAY_MS);
    }
}
