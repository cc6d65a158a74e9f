package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;

import standin.Answers;
import standin.FullScreenAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Unity Ads SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. A video plays for
 * {@link #VIDEO_MS}. It keeps the metadata the app committed ({@link #metaData}).
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    public static final long VIDEO_MS = 1000;
    /** The metadata the app committed (privacy keys such as "gdpr.consent"). */
    public static final Map<String, Object> metaData = new ConcurrentHashMap<>();
    static volatile boolean initialized;

    private StandInNetwork() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }

    public static void later(Runnable task, long delayMs) {
        Answers.later(task, delayMs);
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static void showFullScreen(Activity activity, String label, final Runnable onClick, final Runnable onClose) {
        FullScreenAd.show(activity, label, Color.rgb(33, 33, 33), v -> onClick.run(), onClose);
    }
}
