/*
 * Forwards each GDPR consent query or action to the GDPRProvider found through ServiceLocator,
 * looked up afresh on every call. When no provider is registered, each method falls back to a
 * fixed answer instead: queries return constants, setters do nothing, and the two show methods
 * report completion to the delegate immediately.
 */
package app.privacy;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import locator.ServiceLocator;

public class GDPRHelper {


    public static void initGDPR(Context context) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip != null) {
            ip.init(context);
        }
    }

    public static boolean isAllowShowPersonalAds(Context context) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // No provider means personal ads are allowed by default.
            return true;
        } else {
            return ip.isAllowShowPersonalAds(context);
        }
    }

    public static int getGDPRStateCode(Context context) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // Zero is the state code reported when no provider exists.
            return 0;
        }else {
            return ip.getGDPRStateCode(context);
        }
    }

    public static void showGDPRInLauncher(Context context, NewGDPRDelegate privacyDelegate) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            if (privacyDelegate != null) {
                // Completes the delegate at once with codes -1 and 1 and a fixed message, so
                // callers waiting on the callback still proceed; a null delegate is simply
                // skipped.
                privacyDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }
        ip.showGDPRInLauncher(context, privacyDelegate);
    }

    public static void showGDPRInApp(Context context, int page, String orderId, NewGDPRDelegate privacyDelegate) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            if (privacyDelegate != null) {
                // Same immediate completion as the launcher variant when no provider exists.
                privacyDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }
        ip.showGDPRInApp(context, page, orderId, privacyDelegate);
    }

    public static boolean canCollectDataInEEA(Context context) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // Data collection defaults to permitted without a provider.
            return true;
        } else {
            return ip.canCollectDataInEEA(context);
        }
    }

    public static boolean isLocationInEea() {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // Without a provider the location counts as outside the EEA.
            return false;
        } else {
            return ip.locationInEeaOrUnknown();
        }
    }

    public static boolean isGDPREngagementSatisfied() {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // Engagement counts as unsatisfied when no provider exists.
            return false;
        } else {
            return ip.isSatisfiedGDPREngagement();
        }
    }

    public static void setUmpResultListener(UmpResultListener umpResultListener) {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip != null) {
            ip.setUmpResultListener(umpResultListener);
        }
    }

    public static boolean isUseUmp() {
        GDPRProvider ip = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (ip == null) {
            // UMP use defaults to true without a provider.
            return true;
        } else {
            return ip.isUseUmp();
        }
    }

}
