package com.jh.controllers;

import android.content.Context;

import com.synovan.adapters.AdapterBase;

import callback.RewardAdListener;

/**
 * Interstitial placement in repeat-explore mode (832): each network requested again and again with
 * a floor price moved up after a fill and down after a miss.
 */
public class GameInterRepeatAdController extends DauRepeatExploreController {
    private final RewardAdListener listener;

    public GameInterRepeatAdController(l1.AdConfig config, Context context, RewardAdListener listener) {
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
        show(new DauRepeatExploreController.ShowCallback() {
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
