package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.StandInNetwork;

import java.util.Map;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * Native ads of one unit loaded with a bid: the token of a client-side bid, or the payload of a
 * server-side one (a token the network gave the bid server).
 */
public class MBBidNativeHandler extends MBNativeHandler {

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public void bidLoad(String tokenOrPayload) {
        answer(StandInNetwork.takeBid(tokenOrPayload) ? null : "invalid bid token");
    }

    public void bidRelease() {
        release();
    }
}
