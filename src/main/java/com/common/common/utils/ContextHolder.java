/*
 * Returns the weakly held context when a reference is set, otherwise the application from
 * AppContext.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.AppContext;

import java.lang.ref.WeakReference;

public class ContextHolder {

    private static WeakReference<Context> contextRef;

    public static Context getContext() {
        return contextRef != null ? contextRef.get() : AppContext.getApplication();
    }

}
