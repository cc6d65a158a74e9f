package com.jh.controllers;

import android.content.Context;

import com.synovan.adapters.AdapterBase;

import callback.RewardAdListener;

/**
 * Interstitial placement in cluster mode (777/666): a price ladder of networks explored up from
 * the best price seen, several ads cached.
 */
public class InterClusterAdController extends AdCacheController {
    private final RewardAdListener listener;

    public InterClusterAdController(l1.AdConfig config, Context context, RewardAdListener listener) {
        this.config = config;
        this.listener = listener;
        init(context);
    }

    @Override
    protected void placementEvent(int event, AdapterBase adapter, String msg) {
        if (event == EVENT_SHOW) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        FullScreenEvents.dispatch(listener, config.adzCode, event, msg, isLoaded());
    }

    /** Shows the best cached ad; the outcome goes to tryShowListener. */
    public void show(final RewardAdListener.TryShowListener tryShowListener) {
        if (!isLoaded()) {
            tryShowListener.onTryShowFailed(config.adzCode, "no ad");
            return;
        }
        show(new AdCacheController.ShowCallback() {
            @Override
            public void onAdSuccessShow(double price) {
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                tryShowListener.onTryShowSuccess(config.adzCode, price);
            }

            @Override
            public void onAdFailedToShow(String msg) {
                tryShowListener.onTryShowFailed(config.adzCode, msg);
            }
        });
    }
}
