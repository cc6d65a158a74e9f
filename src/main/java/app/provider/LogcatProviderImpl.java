/*
 * Logcat view provider whose show and hide requests only write their own name to the app log; no
 * view is shown or hidden.
 */
package app.provider;

import com.common.common.utils.AppLog;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImpl implements LogcatProvider {

    private void logToConsole(String message) {
        AppLog.info("COM-LogcatProvider", message);
    }

    @Override
    public void hideLogcatView() {
        logToConsole("hideLogcatView");
    }

    @Override
    public void showLogcatView() {
        logToConsole("showLogcatView");
    }
}
