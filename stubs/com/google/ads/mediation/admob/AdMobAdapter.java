package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * AdMob's own network in mediation; its class keys the network extras of a request.
 */
public final class AdMobAdapter {
}
