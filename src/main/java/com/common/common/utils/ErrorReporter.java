/*
 * Shows short toast messages through one lazily created instance. Every public show method funnels
 * into toast(), which falls back to the application context, drops empty messages and either shows
 * the toast at once or posts it to a main-thread Handler. The setUser... and save... methods only
 * show their text as a toast. report always logs the message as an error and, in a debug build,
 * can also post it as a toast.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.common.AppConfig;
import com.common.common.AppContext;

/**
 * Short messages to the user (toasts). "asyn" posts the toast to the main thread, as callers on
 * worker threads need.
 */
public class ErrorReporter {
    private static final String TAG = "COM-ErrorReporter";
    private static volatile ErrorReporter instance;
    /**
     * Bound to the main looper at construction, so posts from any thread run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ErrorReporter() {
    }

    /**
     * Double-checked creation; volatile makes the published instance visible to other threads.
     */
    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    private void toast(Context context, final String message, final int duration, boolean asyn) {
        final Context ctx = context != null ? context : AppContext.getApplication();
        // Without a context or with a null or empty message, nothing is shown.
        if (ctx == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, duration).show();
            }
        };
        // Off the main thread the toast is always posted, even with asyn false; on the main thread
        // asyn false shows it at once.
        if (asyn || Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(show);
        } else {
            show.run();
        }
    }

    public void showToast(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT, false);
    }

    public void showToast(Context context, String message, int duration) {
        toast(context, message, duration, false);
    }

    public void showToast(String message) {
        toast(null, message, Toast.LENGTH_SHORT, false);
    }

    public void showToastLong(Context context, String message) {
        toast(context, message, Toast.LENGTH_LONG, false);
    }

    public void showToastLong(String message) {
        toast(null, message, Toast.LENGTH_LONG, false);
    }

    public void showToastEx(Context context, String text, boolean asyn) {
        toast(context, text, Toast.LENGTH_SHORT, asyn);
    }

    public void showToastInThread(Context context, String text, boolean asyn) {
        toast(context, text, Toast.LENGTH_SHORT, asyn);
    }

    public void show(Context context, String message) {
        showToast(context, message);
    }

    public void showText(String message) {
        showToast(message);
    }

    public void showNotice(Context context, String message) {
        showToastLong(context, message);
    }

    public void showMessage(Context context, String message, boolean asyn) {
        showToastEx(context, message, asyn);
    }

    public void showWithFlag(Context context, String message, boolean asyn) {
        showToastEx(context, message, asyn);
    }

    /**
     * Shows the message as a short toast; nothing is stored.
     */
    public void setUserCookie(String message) {
        showToast(message);
    }

    /**
     * Shows the message as a short toast; nothing is saved.
     */
    public void saveUserData(Context context, String message) {
        showToast(context, message);
    }

    public void saveUserFlag(Context context, String message, boolean asyn) {
        showToastEx(context, message, asyn);
    }

    /** Logs an error; a debug build also shows it when asked to. */
    public void report(Context context, String message, boolean show) {
        // The error is logged before the toast check, whatever show says.
        AppLog.e(TAG, message);
        if (show && AppConfig.debug) {
            // Passed with asyn true, so the toast is always posted to the main thread, never shown
            // during this call.
            showToastEx(context, message, true);
        }
    }
}
