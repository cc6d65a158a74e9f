package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * A request for an ad of one spot.
 */
public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }
}
