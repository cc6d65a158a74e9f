package com.unity3d.mediation.impression;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * The impression of a shown ad: its ad unit, network and revenue.
 */
public class LevelPlayImpressionData {
    private final String mediationAdUnitId;
    private final String adNetwork;
    private final double revenue;

    public LevelPlayImpressionData(String mediationAdUnitId, String adNetwork, double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    /** How exact the revenue is: the price of a bid. */
    public String getPrecision() {
        return "BID";
    }

    @Override
    public String toString() {
        return mediationAdUnitId + " " + adNetwork + " " + revenue;
    }
}
