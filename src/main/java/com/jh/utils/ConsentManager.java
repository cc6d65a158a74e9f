package com.jh.utils;

import android.content.Context;

import com.jh.sdk.GameParamManager;

import app.privacy.GDPRHelper;

/**
 * Consent state for the ad networks (from the app's GDPR helper), and the revenue of a shown ad
 * passed back to the game.
 */
public class ConsentManager {
    private static volatile ConsentManager instance;

    public static ConsentManager getInstance() {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return GDPRHelper.isLocationInEea();
    }

    public boolean isAllowPersonalAds(Context context) {
        return GDPRHelper.isAllowShowPersonalAds(context);
    }

    /** Tells the game the revenue of one ad of adzCode (callback 68). */
    public void reportAdsRevenueToGame(String adzCode, double revenue) {
        sdk.AppContext.getInstance().notifyAdValue(adzCode, revenue,
                GameParamManager.getInstance().getGameValueParam(adzCode));
    }
}
