/*
 * Wraps a rewarded video SDK whose static RewardedVideoAd calls are all keyed by the placement id
 * mPid. startRequestAd reads the app id and placement id, starts SDK init and, once it succeeds,
 * loadVideo sets the listener and loads. startShowAd shows the ad only when isLoaded reports it
 * ready. The listener maps SDK events to base notifications: load result, start, reward followed
 * by completion, click, a delayed close, and at most one show error per load.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import callback.VideoAdListener;
import l1.AdPlatConfig2;
import l1.AdPlatformConfig;

public class ZMaticooRewardedVideoAdapter extends AdapterBase2 {
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Video ";
    /**
     * Limits show failures to one report per load; each loadVideo sets it back to false.
     */
    private boolean isReportShowError = false;
    /**
     * Placement id from the second config entry; null until startRequestAd parses it.
     */
    private String mPid;

    public ZMaticooRewardedVideoAdapter(Context context, AdPlatformConfig adPlatConfig, final AdPlatConfig2 adPlatConfig2, final VideoAdListener adListener) {
        super(context, adPlatConfig, adPlatConfig2, adListener);

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked from the SDK on each call rather than tracked in this adapter.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The ad is destroyed by placement id; the listener is kept for the next request.
        RewardedVideoAd.destroy(mPid);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is set before loadAd so the load callbacks reach it.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
        isReportShowError = false;
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");

        String adIdVals = adPlatConfig.adIdVals;
        String[] adIdValsArray = adIdVals.split(",");
        // "app1,pid1" gives app id "app1" and placement "pid1"; with fewer than two entries no
        // request is made.
        if (adIdValsArray.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appId = adIdValsArray[0];
        mPid = adIdValsArray[1];

        // Init reports back asynchronously; returning true only means the attempt started, and an
        // init failure arrives later as a request failure with code 0.
        ZMaticooInitManager.getInstance().initSDK(ctx, appId, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail ");
                notifyRequestAdFail(0, "init fail");
            }
        });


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
                // When the ad is no longer ready nothing is shown and no error is reported.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });

    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(MaticooIds maticooIds) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds maticooIds) {
            log("onRewardedVideoAdClosed ");
            // The close is posted to the main thread with a 150 ms delay instead of being reported
            // at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds maticooIds) {
            log("onRewardedVideoAdCompleted ");
        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds maticooIds, ComponentError componentError) {
            String msg ="";
            if(componentError != null){
                msg = "errcode: " + componentError.getErrorCode() + " errMsg: " + componentError.getMessage();
            }
            log("onRewardedVideoAdLoadFailed "+msg);


            // With no error object, the failure is reported as code 0 and "load fail".
            if(componentError != null){
                notifyRequestAdFail(componentError.getErrorCode(),componentError.getMessage() );
            }else{
                notifyRequestAdFail(0, "load fail");
            }
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds maticooIds) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdRewarded(MaticooIds maticooIds, MaticooRewardInfo maticooRewardInfo) {
            log("onRewardedVideoAdRewarded ");
            // The reward is reported with an empty string and followed straight away by
            // completion, while onRewardedVideoAdCompleted only logs.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds maticooIds, ComponentError componentError) {
            log("onRewardedVideoAdShowFailed ");
            // Later show failures after the first are dropped until the next loadVideo.
            if(isReportShowError){
                return;
            }

            isReportShowError = true;

            notifyShowAdError(componentError != null ? componentError.getErrorCode() : 0, componentError != null ? componentError.getMessage() : "show fail");
        }

        @Override
        public void onRewardedVideoAdShowed(MaticooIds maticooIds) {
            log("onRewardedVideoAdShowed ");
        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds maticooIds) {
            log("onRewardedVideoAdStarted ");

            // The start callback is the only one here that reports the video as started.
            notifyVideoStarted();
        }
    };
}
