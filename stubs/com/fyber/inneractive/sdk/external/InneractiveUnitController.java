package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * Shows the ad of the spot it is added to.
 */
public abstract class InneractiveUnitController {
    protected InneractiveAdSpot adSpot;

    /** Why a loaded ad could not be shown. */
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    void setAdSpot(InneractiveAdSpot adSpot) {
        this.adSpot = adSpot;
    }
}
