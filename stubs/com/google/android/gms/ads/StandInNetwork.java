package com.google.android.gms.ads;

import standin.Answers;
import standin.FullScreenAd;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. Each shown ad pays
 * {@link #valueMicros}.
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    /** Setting: the revenue of each shown ad, in micros of USD. */
    public static volatile long valueMicros = 2000;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null,
                new ResponseInfo(new AdError(3, "No fill.", "com.google.android.gms.ads")));
    }

    public static ResponseInfo filled() {
        return new ResponseInfo(null);
    }

    public static AdValue paid() {
        return new AdValue(3, valueMicros);
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static View showFullScreen(Activity activity, String label, View.OnClickListener onClick, final Runnable onClose) {
        return FullScreenAd.show(activity, label, Color.rgb(25, 60, 120), onClick, onClose);
    }
}
