package com.jh.controllers;

import android.content.Context;

import callback.RewardAdListener;

/**
 * Interstitial placement in mix mode (168): waterfall and bidding lines cached together on the
 * price ladder, shown as in cluster mode.
 */
public class InterMixAdController extends InterClusterAdController {

    public InterMixAdController(l1.AdConfig config, Context context, RewardAdListener listener) {
        super(config, context, listener);
    }
}
