package apm;

import com.common.common.utils.AppLog;
import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

/**
 * APM support of a crash provider that has no APM of its own (the Bugly crash SDK): it supports
 * none, and its active events are only logged; the app's own APM provider reports them.
 */
public final class ApmHelper {

    private ApmHelper() {
    }

    public static boolean isSupportAPM(BuglyProvider provider) {
        return false;
    }

    public static void reportActiveEvent(BuglyProvider provider, String eventName, Map<String, Object> params) {
        AppLog.debug("COM-BuglyProvider", provider.getClass().getSimpleName() + " has no APM, " + eventName + " not sent");
    }
}
