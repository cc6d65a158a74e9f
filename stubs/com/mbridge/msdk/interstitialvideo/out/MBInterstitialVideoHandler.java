package com.mbridge.msdk.interstitialvideo.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * An interstitial video of one unit (only kept by the app's handler registry).
 */
public class MBInterstitialVideoHandler {
}
