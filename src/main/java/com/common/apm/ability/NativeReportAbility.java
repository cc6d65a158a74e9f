package com.common.apm.ability;

import android.util.Log;

import com.common.apm.option.OptionConfig;

import util.ApmLogger;

/**
 * Native crash and ANR capture. Its signal handlers live in the APM's native library; when the
 * library is not in the app, registering only logs that native capture is off.
 */
public class NativeReportAbility {

    private static final String TAG = "NativeReportAbility";
    private static final NativeReportAbility INSTANCE = new NativeReportAbility();

    private boolean registered;

    public static NativeReportAbility getInstance() {
        return INSTANCE;
    }

    public synchronized void register(OptionConfig optionConfig) {
        if (registered) {
            return;
        }
        try {
            System.loadLibrary("apm");
            registered = true;
            ApmLogger.log(TAG, "native capture on", Log.INFO);
        } catch (UnsatisfiedLinkError e) {
            ApmLogger.log(TAG, "native capture off: " + e.getMessage(), Log.WARN);
        }
    }

    /** Crashes in native code, to try the capture. */
    public static native void nativeTestCrash(int type);
}
