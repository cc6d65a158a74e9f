package com.jh.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ads.config.AdNetworkIds;
import records.PurchaseRecord;

/**
 * Facts about ad network ids (house API ads, AppLovin MAX), the revenue range filter, and the game
 * scene each placement was last shown in.
 */
public class AdPlatRegistry {
    private static final AdPlatRegistry INSTANCE = new AdPlatRegistry();
    private final Map<String, String> scenes = new HashMap<>();

    public static AdPlatRegistry getInstance() {
        return INSTANCE;
    }

    /** The app's own API (house) ads. */
    public boolean isApiAdsPlat(int platId) {
        return AdUtils.isApiAdsPlatId(platId);
    }

    /** AppLovin MAX lines, which report their own second prices. */
    public boolean isMaxId(int platId) {
        return AdUtils.isMaxBannerRealPlatId(platId);
    }

    /** Remembers the game scene a placement is shown for. */
    public void setSceneAdzCode(String adzCode, String scene) {
        synchronized (scenes) {
            scenes.put(adzCode, scene);
        }
    }

    /** The game scene the placement was last shown for, "" when none. */
    public String getSceneAdzCode(String adzCode) {
        synchronized (scenes) {
            String scene = scenes.get(adzCode);
            return scene == null ? "" : scene;
        }
    }

    /**
     * False when the revenue is outside the range kept for the network; a network with no range
     * is always reported.
     */
    public static boolean canReportPurchase(double revenue, String plat, HashMap<String, PurchaseRecord> records) {
        PurchaseRecord record = records == null ? null : records.get(plat);
        if (record == null) {
            return true;
        }
        return revenue >= record.minRevenue && (record.maxRevenue <= 0 || revenue <= record.maxRevenue);
    }

    /** The network id of a mediation adapter class name (e.g. "AdMobAdapter" -> "4"), "" when unknown. */
    public static String getAdzPlatByName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        String name = className.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : AdNetworkIds.networkIds.entrySet()) {
            if (name.contains(entry.getKey().replace(" ", ""))) {
                return entry.getValue();
            }
        }
        return "";
    }

    /** Extra bottom margin of AdMob banners in their container; the container itself is placed by showBanner. */
    public static int getAdmobBannerBottomMargin() {
        return 0;
    }
}
