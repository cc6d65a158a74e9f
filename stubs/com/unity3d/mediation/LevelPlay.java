package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 * The SDK's start (it needs an app key), its user settings and its impression listeners.
 */
public final class LevelPlay {
    static final Map<String, String> META_DATA = new ConcurrentHashMap<>();
    static volatile boolean consent;

    private LevelPlay() {
    }

    public static void init(Context context, final LevelPlayInitRequest request, final LevelPlayInitListener listener) {
        StandInNetwork.answer(() -> {
            if (request.getAppKey() == null || request.getAppKey().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError(508, "app key is empty"));
                return;
            }
            StandInNetwork.initialized = true;
            listener.onInitSuccess(new LevelPlayConfiguration());
        });
    }

    public static void setMetaData(String key, String value) {
        META_DATA.put(key, value);
    }

    public static void setConsent(boolean consent) {
        LevelPlay.consent = consent;
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        StandInNetwork.IMPRESSION_LISTENERS.add(listener);
    }
}
