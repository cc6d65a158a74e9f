package com.maticoo.sdk.ad.banner;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 */
public class BannerAdOptions {
    private final String placementId;

    private BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /** The stand-in never refreshes a banner on its own. */
        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
