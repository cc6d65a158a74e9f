/*
 * Holds IronSourceAd objects in one process-wide ConcurrentHashMap keyed by uuid, which allows
 * calls from several threads. Empty or null keys are ignored by all three methods, and a null ad
 * is never stored, so a lookup returns null both for unknown keys and for empty ones.
 */
package com.synovan.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IronSourceAdsCache {
    private static final ConcurrentHashMap<String, IronSourceAd> ironSourceAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static IronSourceAd getIronSourceAds(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        return ironSourceAdsConcurrentHashMap.get(uuid);
    }

    public static void putIronSourceAds(String uuid, IronSourceAd ironSourceAd) {
        if (TextUtils.isEmpty(uuid) || ironSourceAd == null) {
            return;
        }

        // Putting under an existing uuid replaces the earlier ad.
        ironSourceAdsConcurrentHashMap.put(uuid, ironSourceAd);
    }

    public static void removeIronSourceAds(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        ironSourceAdsConcurrentHashMap.remove(uuid);
    }
}
