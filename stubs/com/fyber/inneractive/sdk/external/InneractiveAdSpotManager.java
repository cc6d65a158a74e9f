package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 */
public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    private InneractiveAdSpotManager() {
    }

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
