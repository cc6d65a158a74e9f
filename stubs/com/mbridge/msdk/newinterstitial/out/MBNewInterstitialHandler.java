package com.mbridge.msdk.newinterstitial.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A new-style interstitial of one unit.
 */
public class MBNewInterstitialHandler {
    private String requestId = "";

    public String getRequestId() {
        return requestId;
    }
}
