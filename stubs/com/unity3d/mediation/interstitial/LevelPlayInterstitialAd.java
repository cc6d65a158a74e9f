package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.StandInNetwork;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

import java.util.UUID;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * An interstitial of one ad unit: loaded, then shown once as a full-screen placeholder over the
 * activity; each show is an impression of the ad's network and revenue.
 */
public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayInterstitialAd(String adUnitId, Config config) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = null;
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInNetwork.isInitialized()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 510, "sdk not initialized"));
            } else if (StandInNetwork.noFill) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 509, "no fill"));
            } else {
                loaded = new LevelPlayAdInfo(adUnitId, StandInNetwork.adNetwork, StandInNetwork.revenue, UUID.randomUUID().toString());
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void showAd(Activity activity) {
        final LevelPlayAdInfo info = loaded;
        final LevelPlayInterstitialAdListener shown = listener;
        if (shown == null) {
            return;
        }
        if (info == null || activity == null || activity.isFinishing()) {
            shown.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 509, "no ad to show"), info);
            return;
        }
        loaded = null;
        StandInNetwork.showFullScreen(activity, "Interstitial ad " + adUnitId,
                () -> shown.onAdClicked(info), () -> shown.onAdClosed(info));
        shown.onAdDisplayed(info);
        StandInNetwork.impression(new LevelPlayImpressionData(adUnitId, info.getAdNetwork(), info.getRevenue()));
    }

    public static class Config {
        private Config() {
        }

        public static class Builder {
            /** The lowest price the ad unit accepts (the stand-in network always bids above it). */
            public Builder setBidFloor(double floor) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
