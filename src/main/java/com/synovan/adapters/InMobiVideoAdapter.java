/*
 * Loads and shows an InMobi interstitial as a rewarded video ad, passing each SDK event on to the
 * base class's notify methods. startRequestAd reads the app id and a numeric placement id from the
 * comma-separated config and initializes the SDK through InMobiSdkManager. On success it builds
 * and loads an InMobiInterstitial on the UI thread, wired to the shared adListener. adListener
 * turns load results into request success or failure, with a price when bidding, and turns
 * display, reward, click and dismiss events into the matching video notifications. isShow stays
 * set while an ad is on screen, so startShowAd will not start a second show.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.utils.LogUtil;

import l1.AdPlatConfig2;
import l1.AdPlatformConfig;
import callback.VideoAdListener;

import java.util.Map;

public class InMobiVideoAdapter extends AdapterBase2 {

    /**
     * Created on each successful SDK init and cleared by onFinishClearCache; isLoaded is true only
     * while this exists and the SDK reports it ready.
     */
    private InMobiInterstitial mVideoAd = null;
    public static final int ADPLAT_ID = 106;
    public static final int ADPLAT_C2S_ID = 850;

    /**
     * Set in onAdDisplayed and cleared by onAdDismissed, onUserLeftApplication and every new
     * request; while set, startShowAd does nothing.
     */
    private boolean isShow = false;

    /**
     * Placement id parsed from the second config value and passed to the InMobiInterstitial
     * constructor.
     */
    private Long mPid;

    public InMobiVideoAdapter(Context context, AdPlatformConfig platformConfig, AdPlatConfig2 adPlatConfig2VideoX, VideoAdListener videoListener) {
        super(context, platformConfig, adPlatConfig2VideoX, videoListener);
    }

    private void log(String log) {
        String platId;
        // The log prefix tells bidding (C2S) requests apart from waterfall requests, so both modes
        // can be traced in one log.
        if (isBidding()) {
            platId = adPlatConfig.platId + "------Inmobi C2S Video ";
        } else {
            platId = adPlatConfig.platId + "------Inmobi Video ";
        }
        LogUtil.LogDByDebug(platId + log);
    }

    @Override
    public boolean isLoaded() {
        return mVideoAd != null && mVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mVideoAd != null) {
            mVideoAd = null;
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
        log( " requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        isShow = false;
        log("广告开始");
        // adIdVals needs at least two comma-separated values, the app id and then the placement
        // id; "abc,1234" gives app id abc and pid 1234, while a single value makes the request
        // return false without starting the SDK.
        String[] adIdValues = adPlatConfig.adIdVals.split(",");
        if (adIdValues.length < 2) {
            return false;
        }
        String InMobiId = adIdValues[0];
        // The second value must be numeric because InMobi takes the placement id as a long.
        mPid = Long.parseLong(adIdValues[1]);

        log("pid : " + mPid);

        InMobiSdkManager.getInstance().initSDK(ctx, InMobiId, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The interstitial is created and loaded on the UI thread, which requires
                        // ctx to be an Activity; a fresh instance replaces any earlier one on each
                        // request.
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {
                // An init failure that arrives after the request has timed out is dropped, so no
                // failure is reported for a request that is already finished.
                if (isTimeOut) {
                    return;
                }
                log("init fail");
                notifyRequestAdFail(-999, "init fail");
            }
        });
        // true only means the request has started; the success or failure arrives later through
        // adListener or onInitFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Stops a repeated show call while an ad is already on screen.
        if (isShow){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the runnable because the ad may have been
                // cleared between posting and running.
                if (isLoaded()) {
                    mVideoAd.show();
                }
            }
        });

    }

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial interstitial, @NonNull AdMetaInfo adMetaInfo) {
            // Load results that arrive after a timeout, or after the Activity begins finishing,
            // are ignored so no late success or failure is reported.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadSucceeded");
            if (adMetaInfo != null) {
                String placementId = adMetaInfo.getCreativeID();
                log("creativeId:" + placementId);
                setCreativeId(placementId);
            }

            if (isBidding()) {
                // In bidding mode a positive bid is required; the bid divided by 1000 becomes the
                // reported price, so a bid of 3000 reports 3, while a missing or zero bid is
                // reported as a failure.
                if (adMetaInfo != null && adMetaInfo.getBid() > 0){
                    double price = adMetaInfo.getBid() / 1000;
                    log("ecpm:" + price );
                    notifyRequestAdSuccess(price);
                }else {
                    notifyRequestAdFail(-999, "bidding price null");
                }
            } else {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, final InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
            // The ordinal of the SDK status code serves as the numeric error code passed to the
            // base class.
            notifyRequestAdFail(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiInterstitial interstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A fetch failure is only logged; failures are reported to the base class through
            // onAdLoadFailed.
            log("onAdLoadFailed");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial interstitial, @NonNull AdMetaInfo adMetaInfo) {
            // Marks the show as in progress before the start is reported, blocking further
            // startShowAd calls.
            isShow = true;
            log("onAdDisplayed");
            // The interstitial has been presented to the user.
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log(" onAdDisplayFailed ");
            // Called when the ad has failed to display.
            notifyShowAdError(-999, "");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            // Completion is reported before the reward, and both come from the SDK's reward-unlock
            // event, not from a playback-end event.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            // Leaving the app frees the show flag but sends no close notification; only
            // onAdDismissed reports the close.
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial interstitial, @NonNull AdMetaInfo adMetaInfo) {
            // Logs the fetched bid scaled by 1000, the same scaling used for the price; nothing is
            // reported from this callback.
            log(" onAdFetchSuccessful " + (adMetaInfo != null ? adMetaInfo.getBid() / 1000 : ""));
        }

    };
}
