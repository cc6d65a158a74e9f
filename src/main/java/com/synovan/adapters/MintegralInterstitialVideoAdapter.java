/*
 * Loads and shows a Mintegral interstitial video and reports it to the base adapter as a rewarded
 * video. startRequestAd takes the unit id from the third comma-separated field and initializes the
 * SDK through MintegralSdkManager. load then runs on the UI thread and reuses the handler while
 * the unit id is unchanged. A handler that is already ready is reported at once; otherwise it
 * loads and the listener reports the result. canReportVideoComplete is set on display and cleared
 * before each show and on show failure, so completion and reward are sent on close only after the
 * ad was actually shown.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Mintegral-InterstitialVideo
 */
public class MintegralInterstitialVideoAdapter extends AdapterBase2 {

    public static final int ADPLAT_ID = 241;
    /**
     * Unit id of the current handler; load builds a new handler when it differs.
     */
    private String mPid;
    private static String TAG = "------Mintegral Inters To Video ";
    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * Volatile because both the UI-thread runnable in startShowAd and the listener callbacks write
     * it.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context context, l1.AdPlatformConfig adzConfig,
                                             l1.AdPlatConfig2 adPlatConfig, callback.VideoAdListener videoAdListener) {
        super(context, adzConfig, adPlatConfig, videoAdListener);
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (videoHandler != null) {
            // The listener is detached before the handler is dropped, so later callbacks from the
            // old handler no longer reach this adapter.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }



    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] param = adPlatConfig.adIdVals.split(",");
        // At least three entries are required and only the third is used here, for example
        // "a,b,u1" gives unitId u1; the whole string is still passed to initSDK.
        if (param.length < 3) {
            return false;
        }
        String unitId = param[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitHelper.SdkInitCallback() {

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(-999, "init fail: " + error);
            }

            @Override
            public void onInitSucceed(Object result) {
                load(unitId);
            }

        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });


    }

    private void load(final String placementId) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A handler is built only when none exists or the unit id changed; otherwise the
                // existing one and its loaded ad are reused.
                if (videoHandler == null || !placementId.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", placementId);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = placementId;
                boolean isReady = videoHandler.isReady();
                // A handler that is already ready, for example one loaded earlier but not shown,
                // is reported as a success without another load.
                if (isReady) {
                    log("load isReady ");
                    String creativeId = videoHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });

    }



    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // This callback is the success signal, while onLoadSuccess only logs. Readiness is
            // checked again, and a cleared or not-ready handler is reported as a failure.
            if (videoHandler != null) {
                boolean isReady = videoHandler.isReady();
                if (isReady) {
                    String creativeId = videoHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
                }
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }


        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail:" + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail:" + s);
            canReportVideoComplete = false;
            notifyShowAdError(-999, s);
            // A show failure is followed by a close, so the caller's show flow still ends.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // Completion and reward are sent only if onAdShow was seen for this show;
            // isCompleteView is only logged.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: " + mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logs; reward is handled in onAdClose instead.
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());
        }
    };
}
