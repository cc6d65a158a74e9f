package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
