package com.synovan.adapters;

import android.app.Activity;

/**
 * Carries one request's ids across asynchronous SDK init. Success loads on the UI thread, while
 * failure is reported as a request failure.
 */
class VideoInitCallback implements SdkInitHelper.SdkInitCallback {
    final ApiInterstitialVideoAdapter outer;
    final int apiId;
    final String pid;
    final String appId;

    VideoInitCallback(ApiInterstitialVideoAdapter adapter, int apiId, String pid, String appId) {
        this.outer = adapter;
        this.apiId = apiId;
        this.pid = pid;
        this.appId = appId;
    }

    @Override
    public void onInitFail(Object error) {
        outer.log(" onInitFail ");
        outer.notifyRequestAdFail(-999, "init fail");
    }

    @Override
    public void onInitSucceed(Object result) {
        outer.log(" onInitSucceed ");
        ((Activity) outer.ctx).runOnUiThread(new LoadAdRunnable(this));
    }
}
