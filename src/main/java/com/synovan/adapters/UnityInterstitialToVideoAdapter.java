/*
 * Serves a Unity Ads placement through the rewarded-video callback interface. startRequestAd reads
 * the game id and placement id from the comma-separated config, initializes Unity through
 * UnityInitManager and calls UnityAds.load. The load listener sets adLoaded, which isLoaded
 * returns, and the show listener reports start, click, error, reward and close.
 * canReportVideoComplete is set only once playback has started, so a completion without a started
 * show gives no reward.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import l1.AdPlatConfig2;
import l1.AdPlatformConfig;
import callback.VideoAdListener;

public class UnityInterstitialToVideoAdapter extends AdapterBase2 {


    public static final int ADPLAT_ID = 244;


    /**
     * Set by the first load callback of a request and cleared on a new load, on show, on timeout
     * and on cache clear; isLoaded returns it directly.
     */
    private boolean adLoaded = false;

    public static final String TAG = "------Unity Inters To Video ";
    private String placementId = null;
    /**
     * Volatile because it is written on the UI thread in startShowAd and read in SDK show
     * callbacks, which may run on another thread.
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialToVideoAdapter(Context context, AdPlatformConfig platformConfig, AdPlatConfig2 adPlatConfig2VideoX,
                                           VideoAdListener videoListener) {
        super(context, platformConfig, adPlatConfig2VideoX, videoListener);
    }

    @Override
    public int getShowOutTime() {
        // While the stored flag UNITY_IS_SHOW_FLAG is false, or absent, the show timeout is fixed
        // at 60000 ms; once it is true, the base class timeout applies.
        boolean isShowFlag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowFlag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The loaded flag is cleared only while the Activity is still usable; with a null or
        // finishing context it keeps its value.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    @Override
    public boolean startRequestAd() {
        String[] adIdValues = adPlatConfig.adIdVals.split(",");
        // At least two comma-separated values are needed: the first is the Unity game id and the
        // second the placement id used for both load and show.
        if (adIdValues.length < 2) {
            return false;
        }
        String unityGameId = adIdValues[0];
        placementId = adIdValues[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        UnityInitManager.getInstance().initSDK(ctx, unityGameId, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // The loaded flag is cleared before loading so that onUnityAdsAdLoaded reports
                // success for this request.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail(-999, "init fail");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    // Reset before each show so a completion can only earn a reward after
                    // onUnityAdsShowStart for this show.
                    canReportVideoComplete = false;
                    UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
                }
            });
            // The loaded flag is cleared right after the show is posted, before it runs, so the
            // same load cannot be shown twice.
            adLoaded = false;
        }
    }

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            canReportVideoComplete = false;
            // The ordinal of the Unity show error is the error code, and a close is also sent so
            // the show is always ended.
            notifyShowAdError(error.ordinal(), message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Completion and reward are reported only when playback was seen to start; the close
            // is reported in every case.
            if ( canReportVideoComplete ){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();

        }
    };

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            // The ordinal of the Unity load error is passed on as the failure code.
            notifyRequestAdFail(error.ordinal(), message);
        }

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Only the first load callback while not yet loaded reports success, so repeated
            // loaded callbacks give a single notification.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }
    };
}
