package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.StandInNetwork;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A client-side bid for one unit; the buyer id is what a server-side bid sends the bid server.
 */
public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
    }

    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!MBridgeSDKFactory.getMBridgeSDK().isInitialized()) {
                listener.onFailed("sdk not initialized");
            } else if (StandInNetwork.noFill) {
                listener.onFailed("no bid");
            } else {
                listener.onSuccessed(new BidResponsed(StandInNetwork.newBid(), StandInNetwork.bidPrice));
            }
        });
    }
}
