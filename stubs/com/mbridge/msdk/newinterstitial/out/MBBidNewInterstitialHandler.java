package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.StandInNetwork;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A new-style interstitial of one unit loaded with the token of a bid.
 */
public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        answer(StandInNetwork.takeBid(token) ? null : "invalid bid token");
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
