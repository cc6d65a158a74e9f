package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * What a loaded or shown ad is: the network inside the mediation that serves it, its instance and
 * its revenue.
 */
public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adNetwork;
    private final double revenue;
    private final String creativeId;

    public LevelPlayAdInfo(String adUnitId, String adNetwork, double revenue, String creativeId) {
        this.adUnitId = adUnitId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.creativeId = creativeId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdFormat() {
        return "INTERSTITIAL";
    }

    public String getInstanceName() {
        return adNetwork;
    }

    public String getInstanceId() {
        return adNetwork + "_" + adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public String toString() {
        return adUnitId + " " + adNetwork + " " + revenue;
    }
}
