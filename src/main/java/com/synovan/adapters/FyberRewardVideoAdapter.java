/*
 * Adapts the Inneractive full-screen SDK to the AdapterBase2 rewarded-video contract.
 * startRequestAd parses an app id and a placement id, initializes the SDK through
 * FyberInitManager, and then creates a fresh ad spot and requests an ad on it. startShowAd later
 * wires listeners onto the spot's selected unit controller and shows it on the UI thread. The
 * listener fields turn SDK callbacks into base-class notify calls: request result, impression as
 * video start, reward as completion plus reward, and dismissal or errors as close. mRewardedSpot
 * is the shared state: it is replaced on each successful init, read by isLoaded and startShowAd,
 * and destroyed by onFinishClearCache.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.fyber.inneractive.sdk.flow.H;
import com.jh.utils.LogUtil;

public class FyberRewardVideoAdapter extends AdapterBase2 {
    /**
     * log() prefixes messages with adPlatConfig.platId rather than this constant.
     */
    public final static int ADPLAT_ID = 678;
    /**
     * Null before the first successful init and after onFinishClearCache; each new request
     * destroys the previous spot and stores a new one here.
     */
    private InneractiveAdSpot mRewardedSpot;

    /**
     * Attached to a new video content controller on every show; a player error is reported as a
     * close, while progress and completion only log.
     */
    private VideoContentListener contentListener = new VideoContentListener() {

        @Override
        public void onProgress(int totalDurationMillis, int positionMillis) {
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
        }

        @Override
        public void onPlayerError() {
            log("onPlayerError");
            notifyCloseVideoAd();
        }
    };

    /**
     * Set on the fullscreen controller at show time. The two-argument onAdImpression overload,
     * which carries impression data, is the one that reports the video start; the single-argument
     * one is left empty.
     */
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(final InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdClicked(final InneractiveAdSpot adSpot) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillCloseInternalBrowser(final InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdWillOpenExternalApp(final InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdEnteredErrorState(final InneractiveAdSpot adSpot,
                                          final InneractiveUnitController.AdDisplayError error) {
            log("onAdEnteredErrorState");
            // Display errors are reported with the generic code -999 and then followed by a close,
            // so the show is marked failed and also ended.
            notifyShowAdError(-999, error.getMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDismissed(final InneractiveAdSpot adSpot) {
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(final InneractiveAdSpot adSpot, final ImpressionData impressionData) {
            log("onAdImpression");
            // Without impression data no creative id is stored, but the start is still reported.
            if (impressionData != null) {
                String creativeId = impressionData.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyVideoStarted();
        }
    };

    /**
     * The reward arrives as one event, so it is reported as completion first and then as a reward
     * with an empty payload string.
     */
    private InneractiveFullScreenAdRewardedListener rewardedListener = new InneractiveFullScreenAdRewardedListener() {
        @Override
        public void onAdRewarded(final InneractiveAdSpot adSpot) {
            log("onAdRewarded");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
            // Success callbacks from a spot that has since been replaced or cleared are dropped,
            // so only the current spot can report a loaded ad.
            if (adSpot != mRewardedSpot) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(final InneractiveAdSpot adSpot,
                                                 final InneractiveErrorCode errorCode) {
            log("onInneractiveFailedAdRequest:" + errorCode);
            // Connection errors, timeouts, no-fill and any other code all reach
            // notifyRequestAdFail with the enum ordinal as the code and its name as the message.
            if (errorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            } else if (errorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            } else if (errorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            } else {
                notifyRequestAdFail(errorCode.ordinal(), errorCode.toString());
            }
        }
    };

    public FyberRewardVideoAdapter(Context ctx, l1.AdPlatformConfig adPlatformConfig, l1.AdPlatConfig2 adPlatConfig, callback.VideoAdListener listener) {
        super(ctx, adPlatformConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Fyber Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // False before init completes, while a request is in flight, and after onFinishClearCache,
        // because it needs both a spot and the SDK's own readiness.
        return mRewardedSpot != null && mRewardedSpot.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroying lets the SDK release the spot, and nulling the field makes isLoaded and
        // startShowAd see no ad.
        if (mRewardedSpot != null) {
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");

        // adIdVals holds the app id first and the placement id second: "a1,p9" gives appId a1 and
        // pid p9, and extra fields are ignored. "a1," splits to one entry, so it fails here and
        // false tells the caller no request was started.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pid = ids[1];
        log("pid : " + pid);

        // ",p9" splits into two entries with an empty first one, so the length check alone does
        // not prove both ids are present.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The whole id string is passed to the init manager. Returning true below only means init
        // was started; the request result arrives later through requestListener or onInitFail.
        FyberInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitHelper.SdkInitCallback() {

            @Override
            public void onInitSucceed(Object value) {
                log("start request");
                // The previous spot is destroyed before replacement, so at most one spot created
                // here stays alive per adapter.
                if (mRewardedSpot != null) {
                    mRewardedSpot.destroy();
                }

                mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
                mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);
                // A fullscreen unit controller is attached before the request, which is why
                // startShowAd can cast getSelectedUnitController to this type.
                InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
                mRewardedSpot.addUnitController(fullscreenUnitController);
                InneractiveAdRequest request = new InneractiveAdRequest(pid);
                mRewardedSpot.setRequestListener(requestListener);
                mRewardedSpot.requestAd(request);
            }

            @Override
            public void onInitFail(Object value) {
                // An init failure is reported as a request failure with code -999.
                notifyRequestAdFail(-999, "init fail");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("showAd");

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked again inside the runnable, because the spot may have been
                // cleared or replaced between the call and the UI-thread run.
                if (mRewardedSpot != null && mRewardedSpot.isReady()) {
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mRewardedSpot.getSelectedUnitController();
                    // Listeners and a fresh video content controller are attached on every show,
                    // just before show(), so this display's callbacks reach the adapter.
                    controller.setEventsListener(eventsListener);
                    controller.setRewardedListener(rewardedListener);
                    H videoController = new InneractiveFullscreenVideoContentController();
                    videoController.setEventsListener(contentListener);
                    controller.addContentController(videoController);
                    controller.show((Activity) ctx);
                } else {
                    log("The video ad is not ready yet.");
                }
            }
        });
    }

}
