package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * A network's banner adapter in AdMob mediation (the legacy interface).
 */
public interface MediationBannerAdapter {
}
