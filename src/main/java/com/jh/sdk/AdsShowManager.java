package com.jh.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Which placement the game asked to show, for the placement whose ad is on screen: revenue and
 * reports are counted for the placement the game asked for.
 */
public class AdsShowManager {
    private static final AdsShowManager INSTANCE = new AdsShowManager();
    private final Map<String, String> showCodes = new HashMap<>();

    public static AdsShowManager getInstance() {
        return INSTANCE;
    }

    /** The game asked for askedCode and the ad comes from the placement servingCode. */
    public synchronized void setCurrentShowAdsCode(String servingCode, String askedCode) {
        showCodes.put(servingCode, askedCode);
    }

    /** The placement the game asked for when adzCode's ad is shown; adzCode itself by default. */
    public synchronized String getCurrentShowAdsCode(String adzCode) {
        String code = showCodes.get(adzCode);
        return code == null ? adzCode : code;
    }
}
