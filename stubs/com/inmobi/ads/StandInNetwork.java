package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;

import standin.Answers;
import standin.FullScreenAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the InMobi SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad bidding {@link #bid}, or with "no fill" while {@link #noFill} is
 * set. A video plays for {@link #VIDEO_MS}. It keeps the privacy state the app passed
 * ({@link #privacy}).
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    /** Setting: the bid of each ad, as the network gives it (1/1000 of the unit's price). */
    public static volatile double bid = 3000;
    public static final long VIDEO_MS = 1000;
    /** The privacy settings the app passed, by name ("gdpr", "age_restricted"). */
    public static final Map<String, Object> privacy = new ConcurrentHashMap<>();
    public static volatile boolean initialized;

    private StandInNetwork() {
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
        FullScreenAd.show(activity, label, Color.rgb(191, 54, 12), v -> onClick.run(), onClose);
    }
}
