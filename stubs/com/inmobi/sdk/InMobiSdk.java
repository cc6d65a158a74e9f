package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.StandInNetwork;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK: not the SDK's code, only the members this app calls.
 * Starts with the account id and the user's consent, and keeps the privacy state the app passes.
 */
public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    private InMobiSdk() {
    }

    public static void init(Context context, final String accountId, final JSONObject consentObject, final SdkInitializationListener listener) {
        StandInNetwork.answer(() -> {
            if (TextUtils.isEmpty(accountId)) {
                listener.onInitializationComplete(new Error("account id is empty"));
                return;
            }
            updateGDPRConsent(consentObject);
            StandInNetwork.initialized = true;
            listener.onInitializationComplete(null);
        });
    }

    /** The consent object: "gdpr" "1" when GDPR applies, IM_GDPR_CONSENT_AVAILABLE the user's consent. */
    public static void updateGDPRConsent(JSONObject consentObject) {
        if (consentObject != null && consentObject.has(IM_GDPR_CONSENT_AVAILABLE)) {
            StandInNetwork.privacy.put("gdpr", consentObject.optBoolean(IM_GDPR_CONSENT_AVAILABLE));
        }
    }

    public static void setIsAgeRestricted(boolean isAgeRestricted) {
        StandInNetwork.privacy.put("age_restricted", isAgeRestricted);
    }
}
