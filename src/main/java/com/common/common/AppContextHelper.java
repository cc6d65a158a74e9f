/*
 * Keeps one process-wide holder of the application context, built lazily on the first getInstance
 * call under double-checked locking on a volatile field.
 */
package com.common.common;

import android.content.Context;

/** The application context, for helpers built with one. */
public final class AppContextHelper {
    private static volatile AppContextHelper instance;
    private final Context context;

    private AppContextHelper(Context context) {
        // Stores the application context rather than the caller's, so an activity passed in is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static AppContextHelper getInstance(Context context) {
        // After the first call the context argument is ignored.
        if (instance == null) {
            synchronized (AppContextHelper.class) {
                if (instance == null) {
                    instance = new AppContextHelper(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
