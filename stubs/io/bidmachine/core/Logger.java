/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void w(Throwable throwable) {
        Log.w("BidMachine", throwable);
    }
}
