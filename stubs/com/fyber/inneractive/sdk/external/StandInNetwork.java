package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.graphics.Color;

import standin.Answers;
import standin.FullScreenAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. A video plays for
 * {@link #VIDEO_MS}. It keeps the privacy state the app passed ({@link #privacy}).
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    public static final long VIDEO_MS = 1000;
    /** The privacy settings the app passed, by name ("gdpr", "coppa"). */
    public static final Map<String, Object> privacy = new ConcurrentHashMap<>();
    static volatile boolean initialized;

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
        FullScreenAd.show(activity, label, Color.rgb(0, 96, 100), v -> onClick.run(), onClose);
    }
}
