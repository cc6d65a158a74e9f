package com.facebook.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Meta Audience Network SDK: not the SDK's code, only the members this app calls.
 * Keeps the settings the app passes ({@link #settings}).
 */
public final class AdSettings {
    /** The settings the app passed, by name ("mixed_audience", "mediation_service"). */
    public static final Map<String, Object> settings = new ConcurrentHashMap<>();

    private AdSettings() {
    }

    public static void setMixedAudience(boolean mixedAudience) {
        settings.put("mixed_audience", mixedAudience);
    }

    public static void setMediationService(String mediationService) {
        settings.put("mediation_service", mediationService);
    }
}
