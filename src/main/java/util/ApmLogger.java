package util;

import android.util.Log;

import com.common.apm.Apm;
import com.common.apm.interfaces.ILogger;

/**
 * The APM's log: to the app's logger when one is set, else to logcat in debug mode.
 */
public final class ApmLogger {

    private ApmLogger() {
    }

    /** @param level an android.util.Log priority */
    public static void log(String tag, String msg, int level) {
        ILogger logger = Apm.getOptionConfig().getLogger();
        if (logger != null) {
            logger.log(tag, msg, level);
        } else if (Apm.getOptionConfig().isDebugMode()) {
            Log.println(level, tag, msg);
        }
    }
}
