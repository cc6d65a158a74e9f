/*
 * Forwards crash and performance-monitoring calls to every BuglyProvider registered with the
 * service locator. Each method fetches the provider list again on every call and keeps no state
 * between calls. A null or empty list makes the method do nothing; otherwise the arguments go
 * unchanged to each provider in list order. The two query methods return true as soon as any
 * provider answers true, and false when there are no providers.
 */
package app.analytics;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

public class BuglyHelper {

    /**
     * The result is an OR over all providers, and the loop stops at the first provider that
     * supports APM. With providers answering false, true, false, the third is never asked.
     */
    public static boolean isApmSupported() {
        List<BuglyProvider> tmpPro = locator.ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        boolean tmpSupport = false;
        // No registered provider means no APM support, so callers get false rather than an error.
        if (tmpPro == null || tmpPro.isEmpty()) {
            tmpSupport = false;
        } else {
            for (BuglyProvider tmpTmp : tmpPro) {
                if (tmpTmp.isSupportAPM()) {
                    tmpSupport = true;
                    break;
                }
            }
        }
        return tmpSupport;
    }

    /**
     * Each provider gets the same Throwable instance. An exception thrown by one provider
     * propagates out of the loop and skips the providers after it.
     */
    public static void postCaughtException(Throwable e) {
        List<BuglyProvider> buglyProviders = locator.ServiceLocator.getInstance().
                getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider provider : buglyProviders) {
                provider.postCatchedException(e);
            }
        }
    }

    /**
     * Returns true at the first provider that reports an exception. With two providers where only
     * the second reports one, the first is asked, then the second, then true is returned.
     */
    public static boolean hasHappenedException() {
        List<BuglyProvider> providers = locator.ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider apmProvider : providers) {
                if (apmProvider.isHappenException()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void initBugly(Context context) {
        List<BuglyProvider> buglyProviders = locator.ServiceLocator.getInstance().
                getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider provider : buglyProviders) {
                provider.initBugly(context);
            }
        }
    }

    /**
     * scene and id are passed through as given, with no null or empty check.
     */
    public static void setGameExtras(String scene, String id) {
        List<BuglyProvider> buglyProviders = locator.ServiceLocator.getInstance().
                getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider provider : buglyProviders) {
                provider.setExceptionExtrasFromGameStatic(scene, id);
            }
        }
    }

    /**
     * params may be null; callers in StatisticHelper2 pass null for the foreground and background
     * APM events, and it is forwarded as is.
     */
    public static void reportActiveEvent(String eventName, Map<String, Object> params) {
        List<BuglyProvider> buglyProviders = locator.ServiceLocator.getInstance().
                getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider provider : buglyProviders) {
                provider.reportActiveEvent(eventName, params);
            }
        }
    }

    public static void reportException(int category, String name, String message, String stack, boolean flag) {
        List<BuglyProvider> buglyProviders = locator.ServiceLocator.getInstance().
                getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider provider : buglyProviders) {
                provider.reportException(category, name, message, stack, flag);
            }
        }
    }
}
