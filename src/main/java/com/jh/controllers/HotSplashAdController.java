/*
 * Loads and shows one app-open ad through the AppLovin singletons. load reads the first network
 * line of the placement, starts the SDK with the key, then registers a listener that turns each ad
 * event into a ReportManager report followed by the matching SimpleAdCallback call, and then
 * requests the ad. show only asks the manager to display what it holds, so load must have run
 * first. reSetConfig swaps the placement for later reports without loading again.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.jh.report.ReportManager;
import com.jh.utils.AdsRevenueReporter;
import com.synovan.adapters.AppOpenSplashManager;
import com.synovan.adapters.ApplovinSdkManager;

import java.util.HashMap;

import callback.SimpleAdCallback;
import l1.AdPlatConfig2;
import l1.SplashAdConfig;

/**
 * The hot splash: an app-open ad (AppLovin MAX) shown when the player comes back to the game. The
 * placement's network line gives "sdkKey,adUnitId"; AppOpenSplashManager loads the ad again after
 * each show.
 */
public class HotSplashAdController {
    private final Context context;
    private final SimpleAdCallback callback;
    /**
     * Not final because reSetConfig replaces it. report and the revenue listener read it when an
     * event arrives, so events after a swap carry the new placement's ids with the network line
     * picked at load.
     */
    private SplashAdConfig config;

    public HotSplashAdController(ViewGroup viewGroup, SplashAdConfig config, Context context, SimpleAdCallback callback) {
        this.config = config;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Null when there is no config or it lists no network line; only the first line is ever used.
     */
    private AdPlatConfig2 line() {
        return config == null || config.adPlatDistribConfigs.isEmpty() ? null : config.adPlatDistribConfigs.get(0);
    }

    public void load() {
        final AdPlatConfig2 plat = line();
        // A missing line yields an empty array, so both cases fall into the length check. For
        // example "k,u" splits into the SDK key "k" and the ad unit id "u", while "k" alone gives
        // one item and fails before the SDK is started.
        String[] ids = plat == null ? new String[0] : plat.adIdVals.split(",");
        if (ids.length < 2) {
            callback.onReceiveAdFailed("no hot splash config");
            return;
        }
        final String adUnitId = ids[1];
        ApplovinSdkManager.getInstance().initSDK(context, ids[0], null);
        AppOpenSplashManager manager = AppOpenSplashManager.getInstance();
        manager.initSplash(context);
        // Each handler reports first and then calls back, using plat as captured by this load.
        manager.setAdListener(new AppOpenSplashManager.SplashAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                report(ReportManager.UP_FILL, plat, null);
                callback.onReceiveAdSuccess();
            }

            @Override
            public void onAdLoadFailed(String pid, int code, String message) {
                // The error code and message go into the report's extra fields; the callback gets
                // them joined by a space, so code 3 with message "x" becomes "3 x".
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("errCode", code);
                extra.put("errMsg", message);
                report(ReportManager.UP_REQUEST_FAIL, plat, extra);
                callback.onReceiveAdFailed(code + " " + message);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                report(ReportManager.UP_SHOW, plat, null);
                callback.onShowAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, int code, String message) {
                // A failed display reaches the game through onReceiveAdFailed, the same call as a
                // failed load.
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("errCode", code);
                extra.put("errMsg", message);
                report(ReportManager.UP_SHOW_FAIL, plat, extra);
                callback.onReceiveAdFailed(code + " " + message);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                report(ReportManager.UP_CLOSE, plat, null);
                callback.onCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                report(ReportManager.UP_CLICK, plat, null);
                callback.onClickAd();
            }
        });
        manager.setRevenueListener(ad -> {
            // Revenue goes out with the network line's platform id and with the placement code and
            // rotation ids read from the field when the revenue arrives.
            AdsRevenueReporter.AdsRevenueBean bean = new AdsRevenueReporter.AdsRevenueBean(ad.getRevenue(), plat.platId, config.adzCode, ad.getNetworkName());
            bean.setPrecisionTypeStr(ad.getRevenuePrecision());
            bean.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
            AdsRevenueReporter.getInstance().reportMaxAppPurchase(bean, true);
        });
        // The request report goes out before the load call, so it comes before any fill or failure
        // report of this load.
        report(ReportManager.UP_REQUEST, plat, null);
        manager.loadHotSplash(adUnitId);
    }

    private void report(int upType, AdPlatConfig2 plat, HashMap<String, Object> extra) {
        ReportManager.getInstance().reportAd(upType, config, plat.platId, plat.adIdVals, extra);
    }

    /** Shows the app-open ad if one is ready (otherwise it is loaded again). */
    public void show() {
        // A false return means nothing was ready to display.
        if (!AppOpenSplashManager.getInstance().showHotSplash()) {
            callback.onReceiveAdFailed("hot splash not ready");
        }
    }

    public void reSetConfig(SplashAdConfig config) {
        this.config = config;
    }
}
