package com.maticoo.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.StandInNetwork;
import com.zmaticoo.sdk.flow.model.ComponentError;

import standin.TopActivity;

import java.util.UUID;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * Starts with an app key, gives bidding tokens and keeps the privacy state the app passes.
 */
public final class MaticooAds {
    public interface InitCallback {
        void onSuccess();

        void onError(ComponentError error);
    }

    private MaticooAds() {
    }

    public static void init(Context context, final String appKey, final InitCallback callback) {
        TopActivity.track(context);
        StandInNetwork.answer(() -> {
            if (TextUtils.isEmpty(appKey)) {
                callback.onError(new ComponentError(ComponentError.NOT_INITIALIZED, "app key is empty"));
                return;
            }
            StandInNetwork.initialized = true;
            callback.onSuccess();
        });
    }

    /** The token a bid request for placementId made at timestamp carries; empty before init. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return StandInNetwork.initialized ? placementId + "." + timestamp + "." + UUID.randomUUID() : "";
    }

    public static void setGDPRConsent(boolean consent) {
        StandInNetwork.privacy.put("gdpr", consent);
    }

    public static void setIsAgeRestrictedUser(boolean restricted) {
        StandInNetwork.privacy.put("age_restricted", restricted);
    }
}
