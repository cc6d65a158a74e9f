package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
    private static final long ANSWER_DELAY_MS = 50;
    public static volatile boolean initialized;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        later(answer, ANSWER_DELAY_MS);
    }

    public static void later(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /**
     * A full-screen placeholder ad over the activity: a tap on it is a click, its "Close" button
     * closes it.
     */
    public static void showFullScreen(Activity activity, String label, final Runnable onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.rgb(191, 54, 12));
        ad.setOnClickListener(v -> onClick.run());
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
    }
}
