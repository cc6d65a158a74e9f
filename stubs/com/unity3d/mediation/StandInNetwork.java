package com.unity3d.mediation;

import android.app.Activity;
import android.graphics.Color;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import standin.Answers;
import standin.FullScreenAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * The mediation behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad of {@link #adNetwork} paying {@link #revenue} USD, or with "no fill"
 * while {@link #noFill} is set.
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    /** Setting: the network inside the mediation that fills ("ironsource" is LevelPlay's own). */
    public static volatile String adNetwork = "ironsource";
    /** Setting: the revenue of each shown ad, in USD. */
    public static volatile double revenue = 0.002;
    static final List<LevelPlayImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();
    static volatile boolean initialized;

    private StandInNetwork() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The impression of a shown ad goes to every impression listener of the app. */
    public static void impression(LevelPlayImpressionData data) {
        for (LevelPlayImpressionDataListener listener : IMPRESSION_LISTENERS) {
            listener.onImpressionSuccess(data);
        }
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static void showFullScreen(Activity activity, String label, final Runnable onClick, final Runnable onClose) {
        FullScreenAd.show(activity, label, Color.rgb(13, 71, 161), v -> onClick.run(), onClose);
    }
}
