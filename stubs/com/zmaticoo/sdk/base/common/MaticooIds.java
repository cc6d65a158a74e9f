package com.zmaticoo.sdk.base.common;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * The ids of the ad an event is about.
 */
public class MaticooIds {
    private final String placementId;

    public MaticooIds(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
