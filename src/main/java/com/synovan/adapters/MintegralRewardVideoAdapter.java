/*
 * Wraps the Mintegral rewarded-video handler for the AdapterBase2 contract. startRequestAd takes
 * the unit id from the third comma-separated field and initializes the SDK through
 * MintegralSdkManager. It then calls loadVideo on the UI thread, which reuses the handler while
 * the unit id is unchanged and either reports an already cached ad at once or starts a load.
 * rewardVideoListener turns load, show, click, completion and close events into base-class notify
 * calls. mMTGRewardVideoHandler and mPid are the shared state; onFinishClearCache detaches and
 * drops the handler, so the next load builds a new one.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardVideoAdapter extends AdapterBase2 {
    public final static int ADPLAT_ID = 661;
    /**
     * Static and rewritten by log() on each call using adPlatConfig.platId, so this
     * ADPLAT_ID-based value only shows before the first log.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * Unit id the current handler was built for; loadVideo compares it with the requested id to
     * decide whether to reuse the handler.
     */
    private String mPid;
    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load success counts only if the handler still exists and reports ready; otherwise
            // it is reported as a request failure with code -999. The request id is what gets
            // stored as the creative id.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail errorMsg = " + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail");
            // A show failure is reported as a show error and then a close, which ends the display.
            notifyShowAdError(-999, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            // Completion is where the reward is granted, as completed and then rewarded with an
            // empty payload; onAdClose only closes and ignores its RewardInfo.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            notifyClickAd();
        }
    };

    public MintegralRewardVideoAdapter(Context context, l1.AdPlatformConfig platformConfig, l1.AdPlatConfig2 adPlatConfig2, callback.VideoAdListener listener) {
        super(context, platformConfig, adPlatConfig2, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // 获取广告的所有ID
        String strAdsIds = adPlatConfig.adIdVals;
        String[] strAdsIdsInfo = strAdsIds.split(",");
        String unitId;
        // 至少需要3个id，unitId下标为2
        if (strAdsIdsInfo.length < 3) {
            return false;
        }
        // "app,key,u1" gives unitId u1; the whole string is still passed to the init manager
        // below.
        unitId = strAdsIdsInfo[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }

        // ctx is cast to Activity here and in loadVideo, so this adapter needs an Activity
        // context; a finishing Activity makes the request return false at once.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // true means only that init was started. An init failure is reported as a request failure.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                loadVideo(unitId);
            }

            @Override
            public void onInitFail(Object value) {
                notifyRequestAdFail(-999, "init fail: " + value);
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        // False after onFinishClearCache, because the handler is then null.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        //  展示广告
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread; if the ad is not ready, nothing is shown and
                    // nothing is reported.
                    if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                        mMTGRewardVideoHandler.show();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread. A handler is created only when none exists or the unit id differs
     * from mPid, for example after onFinishClearCache; otherwise the existing handler and its
     * cache are reused.
     */
    private void loadVideo(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler == null || !unitId.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitId);
                    mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                }
                mPid = unitId;
                // A cached ad is reported as loaded at once, storing the creative id the same way
                // as onVideoLoadSuccess, and no new load is issued.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String requestId = mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + requestId);
                    log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    //  加载广告
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the handler is dropped, so its later callbacks do
            // not reach this adapter. mPid is kept, but the null handler forces a new one on the
            // next load.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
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
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
