package com.jh.utils;

import android.text.TextUtils;

/**
 * Tells the networks' own adapters apart from mediated ones by the adapter/network name a loaded
 * ad reports.
 */
public class AdNameUtils {
    private static final String ADMOB_MAIN_CLASS = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String LEVELPLAY_MAIN_NETWORK = "ironsource";

    /** True when AdMob itself (not a mediated network) served the ad. */
    public static boolean isAdmobMainClassName(String className) {
        return !TextUtils.isEmpty(className)
                && (ADMOB_MAIN_CLASS.equals(className) || className.endsWith(".AdMobAdapter") || "AdMobAdapter".equals(className));
    }

    /** True when LevelPlay's own network (ironSource), not a mediated one, served the ad. */
    public static boolean isLevelPlayMainNetworkName(String networkName) {
        return LEVELPLAY_MAIN_NETWORK.equalsIgnoreCase(networkName);
    }
}
