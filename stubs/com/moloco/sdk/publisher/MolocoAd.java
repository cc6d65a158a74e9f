package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * A loaded ad of one ad unit.
 */
public class MolocoAd {
    private final String adUnitId;

    public MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
