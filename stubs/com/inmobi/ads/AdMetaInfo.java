package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK: not the SDK's code, only the members this app calls.
 * What the network tells of a loaded ad: its creative and its bid.
 */
public class AdMetaInfo {
    private final String creativeId;
    private final double bid;

    public AdMetaInfo(String creativeId, double bid) {
        this.creativeId = creativeId;
        this.bid = bid;
    }

    public String getCreativeID() {
        return creativeId;
    }

    public double getBid() {
        return bid;
    }
}
