/* Stand-in for the BidMachine SDK (io.bidmachine): not the SDK's code, only the members the app's copies of its helpers use. */
package io.bidmachine.utils;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public final class lCv_2 {
    private lCv_2() {
    }

    /** Runs the command; a failure is logged, not thrown. */
    public static void lCv(LogSafeRunnable command) {
        try {
            command.run();
        } catch (Throwable t) {
            Logger.w(t);
        }
    }
}
