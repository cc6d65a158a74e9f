/* Stand-in for AppMetrica's core utils (io.appmetrica.analytics.coreutils): not the SDK's code, only the members the app's copies of its classes use. */
package io.appmetrica.analytics.coreutils.internal.executors;

import android.util.Log;

/** A task whose failure is logged instead of reaching the thread that runs it. */
public abstract class SafeRunnable implements Runnable {

    public abstract void runSafety() throws Throwable;

    @Override
    public final void run() {
        try {
            runSafety();
        } catch (Throwable t) {
            Log.w("AppMetrica", "task failed", t);
        }
    }
}
