package com.common.route.gaid;

/**
 * The Google advertising id (GAID), found through the service locator.
 */
public interface GaidProvider {

    /** Reads the id from Google Play services and stores it; blocks, so not on the main thread. */
    void initGaid();

    String getGAID();
}
