package com.jh.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.RewardAdListener;
import l1.AdPlatformConfig;

/**
 * The rewarded video exploration placements (VIDEO8...): each explores its own price range in
 * waterfall mode; a show takes the best priced of their cached ads.
 */
public class ExploratoryVideoController {
    private final Context context;
    private final RewardAdListener listener;
    private final List<VideoAdController> controllers = new ArrayList<>();
    private boolean isRequestAds;

    public ExploratoryVideoController(List<AdPlatformConfig> adzConfigs, Context context, RewardAdListener listener) {
        this.context = context;
        this.listener = listener;
        reSetExploratoryAdzConfigs(adzConfigs);
    }

    /** Replaces the placements; null or empty stops exploring. */
    public void reSetExploratoryAdzConfigs(List<AdPlatformConfig> adzConfigs) {
        for (VideoAdController controller : controllers) {
            controller.close();
        }
        controllers.clear();
        if (adzConfigs != null) {
            for (AdPlatformConfig config : adzConfigs) {
                controllers.add(new VideoAdController(config, context, listener));
            }
        }
        if (isRequestAds) {
            load();
        }
    }

    public void load() {
        isRequestAds = true;
        for (VideoAdController controller : controllers) {
            controller.load();
        }
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    public boolean isLoaded() {
        return best() != null;
    }

    private VideoAdController best() {
        VideoAdController best = null;
        for (VideoAdController controller : controllers) {
            if (controller.isLoaded() && (best == null || controller.getBestCachePrice() > best.getBestCachePrice())) {
                best = controller;
            }
        }
        return best;
    }

    /** Shows the best cached exploration ad; its events go to the listener. */
    public void show() {
        VideoAdController best = best();
        if (best == null) {
            return;
        }
        best.show(new RewardAdListener.TryShowListener() {
            @Override
            public void onTryShowSuccess(String placementId, double price) {
            }

            @Override
            public void onTryShowFailed(String placementId, String msg) {
                listener.onAdLoadFailed(placementId, msg);
            }
        });
    }

    /** The game asked for an exploration video. */
    public void reportVideoRequest() {
        for (VideoAdController controller : controllers) {
            controller.reportPlatformRequest();
        }
    }

    /** The game reports a tap on its video button. */
    public void reportVideoClick() {
        for (VideoAdController controller : controllers) {
            controller.reportVideoClick();
        }
    }

    /** The game got the exploration video back. */
    public void reportVideoBack() {
        for (VideoAdController controller : controllers) {
            controller.reportPlatformBack();
        }
    }

    public void pause() {
        for (VideoAdController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (VideoAdController controller : controllers) {
            controller.resume();
        }
    }
}
