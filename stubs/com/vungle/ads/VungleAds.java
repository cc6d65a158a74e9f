package com.vungle.ads;

import android.content.Context;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 */
public final class VungleAds {
    private static volatile boolean initialized;

    private VungleAds() {
    }

    /** Starts the SDK; it needs an app id. */
    public static void init(Context context, final String appId, final InitializationListener listener) {
        StandInNetwork.answer(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(2, "app id is empty"));
                return;
            }
            initialized = true;
            listener.onSuccess();
        });
    }

    /** The token a bid request for this device carries; empty before the SDK started. */
    public static String getBiddingToken(Context context) {
        return initialized ? StandInNetwork.token() : "";
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
