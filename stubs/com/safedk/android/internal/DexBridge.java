package com.safedk.android.internal;

import android.app.Application;

/**
 * Stand-in for SafeDK's start hook (build-time instrumentation, not here): nothing to prepare.
 */
public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
