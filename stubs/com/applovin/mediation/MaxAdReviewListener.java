package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 */
public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
