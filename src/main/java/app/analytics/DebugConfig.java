package app.analytics;

import android.content.pm.ApplicationInfo;

import com.common.common.AppContext;

class DebugConfig {

    /**
     * True for a debuggable build of the app.
     */
    static boolean isDebuggable() {
        try {
            return (AppContext.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
