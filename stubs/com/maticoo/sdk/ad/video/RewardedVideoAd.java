/*
 * In this stub nothing is fetched: loadAd only marks the placement ready after a local answer, and
 * showAd shows a placeholder view, where the real SDK requests the placement's video from its
 * servers and plays it.
 */
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.StandInNetwork;
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The rewarded videos of the app, by placement: each loads one video, shown once over the current
 * activity; it is complete, and rewarded, once it played {@link StandInNetwork#VIDEO_MS}.
 */
public final class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private RewardedVideoAd() {
    }

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        if (listener == null) {
            LISTENERS.remove(placementId);
        } else {
            LISTENERS.put(placementId, listener);
        }
    }

    public static void loadAd(final String placementId) {
        READY.remove(placementId);
        StandInNetwork.answer(() -> {
            RewardedVideoListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            MaticooIds ids = new MaticooIds();
            if (!StandInNetwork.initialized) {
                listener.onRewardedVideoAdLoadFailed(ids, new ComponentError(ComponentError.NOT_INITIALIZED, "sdk not initialized"));
            } else if (StandInNetwork.noFill) {
                listener.onRewardedVideoAdLoadFailed(ids, new ComponentError(ComponentError.NO_FILL, "no fill"));
            } else {
                READY.add(placementId);
                listener.onRewardedVideoAdLoadSuccess(ids);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return placementId != null && READY.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final RewardedVideoListener listener = LISTENERS.get(placementId);
        if (listener == null) {
            return;
        }
        final MaticooIds ids = new MaticooIds();
        if (!READY.remove(placementId)) {
            listener.onRewardedVideoAdShowFailed(ids, new ComponentError(ComponentError.NOT_READY, "ad not ready"));
            return;
        }
        final boolean[] open = {true};
        if (!StandInNetwork.showFullScreen("Video ad " + placementId, () -> listener.onRewardedVideoAdClicked(ids), () -> {
            open[0] = false;
            listener.onRewardedVideoAdClosed(ids);
        })) {
            listener.onRewardedVideoAdShowFailed(ids, new ComponentError(ComponentError.NOT_READY, "no activity"));
            return;
        }
        listener.onRewardedVideoAdShowed(ids);
        listener.onRewardedVideoAdStarted(ids);
        // The real SDK reports completion when its video has finished playing, while this stub
        // reports it from a fixed timer, as long as the placeholder has not been closed.
        StandInNetwork.later(() -> {
            if (open[0]) {
                listener.onRewardedVideoAdCompleted(ids);
                listener.onRewardedVideoAdRewarded(ids, new MaticooRewardInfo());
            }
        }, StandInNetwork.VIDEO_MS);
    }

    public static void destroy(String placementId) {
        if (placementId != null) {
            READY.remove(placementId);
            LISTENERS.remove(placementId);
        }
    }
}
