/*
 * Chooses an installed app-market package by checking the requested one first and then the
 * HEYTAP_MARKET fallback.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.AppContext;

public class MarketPackages {

    public static String HEYTAP_MARKET = "com.heytap.market";
    public static String OPPO_MARKET = "com.oppo.market";

    public static boolean isOppoMarket(String marketPackage) {

        return TextUtils.equals(OPPO_MARKET,marketPackage);
    }

    /**
     * If neither package is installed, the requested package is returned unchanged, even when it
     * is empty or null.
     */
    public static String pickMarket(String marketPackage) {

        if (!TextUtils.isEmpty(marketPackage)) {
            if (PackageInstallHelper.getInstance().isInstalled(AppContext.getApplication(),marketPackage)) {
                return marketPackage;
            }
        }
        if (PackageInstallHelper.getInstance().isInstalled(AppContext.getApplication(),HEYTAP_MARKET)) {
            return HEYTAP_MARKET;
        }
        return marketPackage;
    }
}
