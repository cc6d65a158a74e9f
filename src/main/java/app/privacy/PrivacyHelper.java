/*
 * Routes privacy-policy and terms-of-service navigation and the show-privacy check to a
 * PrivacyBaseProvider from ServiceLocator, cached in a static field after the first successful
 * lookup. The remaining methods return fixed values or do nothing, independent of any provider.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.AppLog;
import com.common.route.privacy.PrivacyBaseProvider;

import locator.ServiceLocator;

public class PrivacyHelper {

    private static PrivacyBaseProvider privacyProvider;

    private static PrivacyBaseProvider getPrivacyProvider() {
        // A null lookup leaves the field null, so the next call simply looks the provider up
        // again.
        if (privacyProvider == null) {
            privacyProvider = ServiceLocator.getInstance().getService(PrivacyBaseProvider.class);
        }
        return privacyProvider;
    }

    public static boolean shouldSkipPrivacy() {
        return false;
    }

    public static void initPrivacy(Context context, PrivacyDelegate delegate) {
        // No-op
    }

    /**
     * Annotated for JavaScript bridge exposure; navigation is skipped when no provider is found.
     */
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity act) {
        AppLog.log("COM-PrivacyHelper", "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider ip = getPrivacyProvider();
        if (ip != null) {
            ip.gotoPrivacyPolicy(act);
        }
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity act) {
        AppLog.log("COM-PrivacyHelper", "method gotoTermsServiceStatic");
        PrivacyBaseProvider ip = getPrivacyProvider();
        if (ip != null) {
            ip.gotoTermsService(act);
        }
    }

    public static boolean isPrivacyReady() {
        return true; // Privacy is always ready by default
    }

    public static void resetPrivacy() {
        // No-op
    }

    public static boolean isPrivacyRequired() {
        // Reports privacy as required regardless of any provider.
        return true;
    }

    public static void showPrivacyDialog(Context context, PrivacyDelegate privacyDelegate) {
        // No-op by default
    }

    public static boolean isShowPrivacy(Context context) {
        AppLog.log("COM-PrivacyHelper", "method isShowPrivacy");
        PrivacyBaseProvider ip = getPrivacyProvider();
        if (ip != null) {
            return ip.isShowPrivacy(context);
        }
        // Without a provider the privacy screen is reported as not needing to show.
        return false;
    }
}
