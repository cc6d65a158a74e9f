package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.StandInNetwork;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * The network's bid: its price and the token that loads its ad. A lost bid's token is withdrawn.
 */
public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        StandInNetwork.takeBid(bidToken);
    }

    @Override
    public String toString() {
        return "bid " + price;
    }
}
