package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * Starts with an app id and keeps the privacy state the app passes.
 */
public final class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        StandInNetwork.answer(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
                return;
            }
            StandInNetwork.initialized = true;
            listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
        });
    }

    public static void setGdprConsent(boolean wasGdprConsentGiven) {
        StandInNetwork.privacy.put("gdpr", wasGdprConsentGiven);
    }

    public static void currentAudienceAppliesToCoppa() {
        StandInNetwork.privacy.put("coppa", true);
    }
}
