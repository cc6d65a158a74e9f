package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Meta Audience Network SDK: not the SDK's code, only the members this app calls.
 */
public final class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    /** The token a bid request for this device carries; empty before the SDK started. */
    public static String getBidderToken(Context context) {
        return AudienceNetworkAds.isInitialized(context) ? "fan-" + UUID.randomUUID() : "";
    }
}
