/*
 * In this stub no request reaches InMobi's servers: load() builds its answer locally, with a
 * random UUID as creative id and the fixed StandInNetwork.bid as bid, where the real SDK reports
 * the creative the network served and its bid.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the InMobi SDK: not the SDK's code, only the members this app calls.
 * A full-screen (rewarded) ad of one placement: fetched, loaded, then shown once as a placeholder
 * video over the activity; the rewards unlock once the video played {@link StandInNetwork#VIDEO_MS}.
 */
public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        loaded = null;
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInNetwork.initialized) {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED, "sdk not initialized");
                listener.onAdFetchFailed(this, status);
                listener.onAdLoadFailed(this, status);
            } else if (StandInNetwork.noFill) {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill");
                listener.onAdFetchFailed(this, status);
                listener.onAdLoadFailed(this, status);
            } else {
                AdMetaInfo info = new AdMetaInfo(UUID.randomUUID().toString(), StandInNetwork.bid);
                listener.onAdFetchSuccessful(this, info);
                loaded = info;
                listener.onAdLoadSucceeded(this, info);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show() {
        final AdMetaInfo info = loaded;
        if (listener == null) {
            return;
        }
        if (info == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            listener.onAdDisplayFailed(this);
            return;
        }
        loaded = null;
        final boolean[] open = {true};
        listener.onAdWillDisplay(this);
        StandInNetwork.showFullScreen((Activity) context, "Video ad " + placementId,
                () -> listener.onAdClicked(this, new HashMap<>()), () -> {
                    open[0] = false;
                    listener.onAdDismissed(this);
                });
        listener.onAdDisplayed(this, info);
        StandInNetwork.later(() -> {
            if (open[0]) {
                listener.onRewardsUnlocked(this, new HashMap<>());
            }
        }, StandInNetwork.VIDEO_MS);
    }
}
