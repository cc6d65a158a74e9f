package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
