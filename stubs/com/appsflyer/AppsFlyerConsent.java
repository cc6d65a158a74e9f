/* Stand-in for the AppsFlyer SDK: not the SDK's code, only the members this app calls, written from its callers. */
package com.appsflyer;

/**
 * The user's consent as the app gives it: whether GDPR applies and, if so, the two consents.
 */
public final class AppsFlyerConsent {

    final boolean subjectToGdpr;
    final boolean dataUsage;
    final boolean adsPersonalization;

    private AppsFlyerConsent(boolean subjectToGdpr, boolean dataUsage, boolean adsPersonalization) {
        this.subjectToGdpr = subjectToGdpr;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }
}
