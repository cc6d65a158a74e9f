package com.maticoo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import standin.FullScreenAd;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The network behind the stand-in: it answers each request shortly after it is made, on the main
 * thread, with a placeholder ad, or with "no fill" while {@link #noFill} is set. A video plays for
 * {@link #VIDEO_MS}. Full-screen ads show over the app's current activity. It keeps the privacy
 * state the app passed ({@link #privacy}).
 */
public final class StandInNetwork {
    /** Setting: every request answers "no fill". */
    public static volatile boolean noFill;
    public static final long VIDEO_MS = 1000;
    /** The privacy settings the app passed, by name ("gdpr", "age_restricted"). */
    public static final Map<String, Object> privacy = new ConcurrentHashMap<>();
    private static final long ANSWER_DELAY_MS = 50;
    public static volatile boolean initialized;
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application trackedApp;

    private StandInNetwork() {
    }

    public static void answer(Runnable answer) {
        later(answer, ANSWER_DELAY_MS);
    }

    public static void later(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** Follows the app's activities from the context the SDK was started with. */
    public static synchronized void track(Context context) {
        if (context instanceof Activity) {
            current = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        if (app == trackedApp || !(app instanceof Application)) {
            return;
        }
        trackedApp = (Application) app;
        trackedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * A full-screen placeholder ad over the current activity: a tap on it is a click, its "Close"
     * button closes it. False when there is no activity to show it on.
     */
    public static boolean showFullScreen(String label, final Runnable onClick, final Runnable onClose) {
        Activity activity = current.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        FullScreenAd.show(activity, label, Color.rgb(0, 77, 64), v -> onClick.run(), onClose);
        return true;
    }
}
