/*
 * Wraps the ZMaticoo interstitial SDK, which works on static calls keyed by placement id.
 * startRequestAd reads the app key and placement id, starts the SDK through ZMaticooInitManager,
 * and on init success loadInter registers the listener and loads the ad. The listener turns SDK
 * events into the base class's request, show, click and close notifications. Showing, readiness
 * and destroying all use mPid, so startRequestAd must run first.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.utils.LogUtil;

import callback.AdObjectListener;
import l1.AdConfig;
import l1.AdPlatConfig2;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

public class ZMaticooInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Interstitial ";
    /**
     * Placement id taken from adIdVals in startRequestAd; every static SDK call in this class uses
     * it.
     */
    private String mPid;

    public ZMaticooInterstitialAdapter(Context context, AdConfig adzConfig, AdPlatConfig2 adPlatConfig, AdObjectListener mAdObjectListener) {
        super(context, adzConfig, adPlatConfig, mAdObjectListener);
    }

    /**
     * Makes sure a display failure is reported only once per load; loadInter clears it.
     */
    private boolean isReportShowError = false;
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoadSuccess(MaticooIds maticooIds) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(MaticooIds maticooIds, ComponentError componentError) {
            String errMsg = "";
            if (componentError != null) {
                errMsg = "errcode: " + componentError.getErrorCode() + " errMsg: " + componentError.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            // Without a ComponentError the failure is reported with code 0 and an empty message.
            notifyRequestAdFail(componentError != null ? componentError.getErrorCode() : 0, componentError != null ? componentError.getMessage() : errMsg);
        }

        @Override
        public void onAdDisplayed(MaticooIds maticooIds) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaticooIds maticooIds, ComponentError componentError) {
            String errMsg = "";
            if (componentError != null) {
                errMsg = "errcode: " + componentError.getErrorCode() + " errMsg: " + componentError.getMessage();
            }
            log("onAdDisplayFailed " + errMsg);
            // Repeated display-failure callbacks are ignored; the first one also sends a close, so
            // the caller treats the ad as finished.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(componentError != null ? componentError.getErrorCode() : 0, componentError != null ? componentError.getMessage() : errMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaticooIds maticooIds) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(MaticooIds maticooIds) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

    private void loadInter() {
        // The listener is registered before loadAd so the load callbacks for this placement reach
        // it.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        isReportShowError = false;
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String adsIdList = adPlatConfig.adIdVals;
        // adIdVals is "appKey,placementId"; with fewer than two fields the request fails at once.
        String configParams[] = adsIdList.split(",");
        if (configParams.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = configParams[0];
        mPid = configParams[1];

        // Loading starts only after the SDK reports init success; an init failure is reported as a
        // request failure.
        ZMaticooInitManager.getInstance().initSDK(ctx, appKey, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter();
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail ");
                notifyRequestAdFail(0, "onInitFail " + o);
            }
        });
        // True means the request was started; the load result comes later through the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread just before showing; if the ad is not
                // ready, nothing is shown and nothing is reported.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The ad is destroyed by placement id; the listener is kept for the next request.
        InterstitialAd.destroy(mPid);
    }
}
