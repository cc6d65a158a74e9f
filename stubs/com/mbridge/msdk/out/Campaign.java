package com.mbridge.msdk.out;

import com.mbridge.msdk.StandInNetwork;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * One native ad: its texts and the URL of its image.
 */
public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Native ad " + unitId;
    }

    public String getAppDesc() {
        return "A native ad of the stand-in network";
    }

    public String getAdCall() {
        return "Install";
    }

    public String getImageUrl() {
        return StandInNetwork.imageUrl(unitId);
    }
}
