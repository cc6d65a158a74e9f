/*
 * Groups one InterstitialAdController per exploration AdConfig and treats them as a single
 * placement. All of them share the same context and RewardAdListener, so their events reach the
 * listener directly. load marks the group as requesting and loads each controller. Replacing the
 * configs closes and drops the old controllers, builds new ones, and loads them again once loading
 * has been started. show picks the loaded controller with the highest getBestCachePrice and lets
 * it show; pause and resume are passed on to every controller.
 */
package com.jh.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.RewardAdListener;
import l1.AdConfig;

/**
 * The interstitial exploration placements (INTERSTITAL8...): each explores its own price range in
 * waterfall mode; a show takes the best priced of their cached ads.
 */
public class ExploratoryInterController {
    private final Context context;
    private final RewardAdListener listener;
    private final List<InterstitialAdController> controllers = new ArrayList<>();
    /**
     * Set by load and never cleared here, so every later config replacement loads the new
     * controllers.
     */
    private boolean isRequestAds;

    public ExploratoryInterController(List<AdConfig> adzConfigs, Context context, RewardAdListener listener) {
        this.context = context;
        this.listener = listener;
        reSetExploratoryAdzConfigs(adzConfigs);
    }

    /** Replaces the placements; null or empty stops exploring. */
    public void reSetExploratoryAdzConfigs(List<AdConfig> adzConfigs) {
        for (InterstitialAdController controller : controllers) {
            // Old controllers are closed before they are dropped.
            controller.close();
        }
        controllers.clear();
        if (adzConfigs != null) {
            for (AdConfig config : adzConfigs) {
                controllers.add(new InterstitialAdController(config, context, listener));
            }
        }
        if (isRequestAds) {
            load();
        }
    }

    public void load() {
        isRequestAds = true;
        for (InterstitialAdController controller : controllers) {
            controller.load();
        }
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    public boolean isLoaded() {
        return best() != null;
    }

    private InterstitialAdController best() {
        InterstitialAdController best = null;
        for (InterstitialAdController controller : controllers) {
            // The strict comparison keeps the earlier controller on ties; for example, cached
            // prices 2.0, 3.5 and 3.5 select the second controller.
            if (controller.isLoaded() && (best == null || controller.getBestCachePrice() > best.getBestCachePrice())) {
                best = controller;
            }
        }
        return best;
    }

    /** Shows the best cached exploration ad; its events go to the listener. */
    public void show() {
        InterstitialAdController best = best();
        // With nothing cached, the call returns without any callback.
        if (best == null) {
            return;
        }
        best.show(new RewardAdListener.TryShowListener() {
            // Success needs no handling here, because the chosen controller reports its own events
            // to the listener.
            @Override
            public void onTryShowSuccess(String placementId, double price) {
            }

            @Override
            public void onTryShowFailed(String placementId, String msg) {
                // A show failure reaches the listener as onAdLoadFailed, with the placement id
                // supplied by the controller.
                listener.onAdLoadFailed(placementId, msg);
            }
        });
    }

    public void pause() {
        for (InterstitialAdController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (InterstitialAdController controller : controllers) {
            controller.resume();
        }
    }
}
