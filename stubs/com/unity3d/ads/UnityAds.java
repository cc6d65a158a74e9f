package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Unity Ads SDK: not the SDK's code, only the members this app calls.
 * Starts with a game id; each placement loads one full-screen video, shown once. The video is
 * complete after {@link StandInNetwork#VIDEO_MS}; closing it earlier skips it.
 */
public final class UnityAds {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() {
    }

    /**
     * This stub ignores the context, which Unity Ads uses to start.
     */
    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        StandInNetwork.answer(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
                return;
            }
            StandInNetwork.initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        StandInNetwork.answer(() -> {
            if (!StandInNetwork.initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (StandInNetwork.noFill) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            } else {
                LOADED.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        if (!LOADED.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not ready");
            return;
        }
        final boolean[] complete = {false};
        // Completion here rests only on a fixed VIDEO_MS timer from the show call, unlike Unity
        // Ads, where it follows the video's real playback; closing within 1000 ms gives SKIPPED.
        StandInNetwork.later(() -> complete[0] = true, StandInNetwork.VIDEO_MS);
        StandInNetwork.showFullScreen(activity, "Video ad " + placementId,
                () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, complete[0]
                        ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED));
        listener.onUnityAdsShowStart(placementId);
    }
}
