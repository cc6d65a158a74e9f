/*
 * runSafely passes the command to lCv_2.lCv; logFailure logs the throwable as a warning and
 * ignores the command, and its body does not rethrow despite declaring Throwable.
 */
package app.safe;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public final class SafeRunner {

    @CallSuper
    public static void runSafely(LogSafeRunnable command) {
        io.bidmachine.utils.lCv_2.lCv(command);
    }

    @CallSuper
    public static void logFailure(LogSafeRunnable command, @NonNull Throwable throwable) throws Throwable {
        Logger.w(throwable);
    }

}
