/*
 * In this stub nothing is fetched: loadAd only marks the placement ready after a local answer and
 * never uses bidId, where the real SDK requests the placement's ad from its servers.
 */
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.StandInNetwork;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The interstitials of the app, by placement: each loads one ad (for a bidding placement, the ad
 * of the won bid), shown once over the current activity.
 */
public final class InterstitialAd {
    private static final Map<String, InterstitialAdListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private InterstitialAd() {
    }

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        if (listener == null) {
            LISTENERS.remove(placementId);
        } else {
            LISTENERS.put(placementId, listener);
        }
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    /** Loads the ad of the bid bidId (null: the placement's own ad). */
    public static void loadAd(final String placementId, String bidId) {
        READY.remove(placementId);
        StandInNetwork.answer(() -> {
            InterstitialAdListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            MaticooIds ids = new MaticooIds();
            if (!StandInNetwork.initialized) {
                listener.onAdLoadFailed(ids, new ComponentError(ComponentError.NOT_INITIALIZED, "sdk not initialized"));
            } else if (StandInNetwork.noFill) {
                listener.onAdLoadFailed(ids, new ComponentError(ComponentError.NO_FILL, "no fill"));
            } else {
                READY.add(placementId);
                listener.onAdLoadSuccess(ids);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return placementId != null && READY.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final InterstitialAdListener listener = LISTENERS.get(placementId);
        if (listener == null) {
            return;
        }
        final MaticooIds ids = new MaticooIds();
        if (!READY.remove(placementId)) {
            listener.onAdDisplayFailed(ids, new ComponentError(ComponentError.NOT_READY, "ad not ready"));
            return;
        }
        if (!StandInNetwork.showFullScreen("Interstitial ad " + placementId,
                () -> listener.onAdClicked(ids), () -> listener.onAdClosed(ids))) {
            listener.onAdDisplayFailed(ids, new ComponentError(ComponentError.NOT_READY, "no activity"));
            return;
        }
        listener.onAdDisplayed(ids);
    }

    public static void destroy(String placementId) {
        if (placementId != null) {
            READY.remove(placementId);
            LISTENERS.remove(placementId);
        }
    }
}
