/*
 * Contract for GDPR consent: init with a context, queries on the consent state, and two calls that
 * show the consent form, one from the launcher and one in app, each ending through
 * NewGDPRDelegate.
 */
package com.common.route.privacy;

import android.content.Context;

/** GDPR consent (UMP), found through the service locator; read by the ad and attribution code. */
public interface GDPRProvider {

    void init(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    int getGDPRStateCode(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean isUseUmp();

    boolean locationInEeaOrUnknown();

    void setUmpResultListener(UmpResultListener listener);

    /**
     * NewGDPRDelegate.onComplete carries a requestCode, which lets the caller match the answer to
     * this call.
     */
    void showGDPRInApp(Context context, int requestCode, String userLanguage, NewGDPRDelegate listener);

    void showGDPRInLauncher(Context context, NewGDPRDelegate listener);
}
