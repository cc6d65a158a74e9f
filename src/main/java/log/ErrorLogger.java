package log;

import android.util.Log;

/**
 * Logs an exception that was caught and handled.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void logException(Throwable throwable) {
        Log.w("ErrorLogger", "handled exception", throwable);
    }
}
