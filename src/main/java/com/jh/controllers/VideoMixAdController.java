package com.jh.controllers;

import android.content.Context;

import callback.RewardAdListener;

/**
 * Rewarded video placement in mix mode (168), shown as in cluster mode.
 */
public class VideoMixAdController extends CustomVideoAdController {

    public VideoMixAdController(l1.AdPlatformConfig config, Context context, RewardAdListener listener) {
        super(config, context, listener);
    }
}
