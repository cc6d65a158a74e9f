package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 * A loaded ad: which network served it, and what it pays.
 */
public class MaxAd {
    private final double revenue;

    public MaxAd(double revenue) {
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
