package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
    private static final long ANSWER_DELAY_MS = 50;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ANSWER_DELAY_MS);
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null,
                new ResponseInfo(new AdError(3, "No fill.", "com.google.android.gms.ads")));
    }

    public static ResponseInfo filled() {
        return new ResponseInfo(null);
    }

    public static AdValue paid() {
        return new AdValue(3, "USD", valueMicros);
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static View showFullScreen(Activity activity, String label, View.OnClickListener onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.rgb(25, 60, 120));
        ad.setOnClickListener(onClick);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> {
            if (ad.getParent() instanceof ViewGroup) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            onClose.run();
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ad,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }
}
