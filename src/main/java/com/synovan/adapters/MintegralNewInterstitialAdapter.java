/*
 * Loads and shows Mintegral "new interstitial" ads through an MBNewInterstitialHandler.
 * startRequestAd takes the unit id from the third comma-separated config value and initializes the
 * SDK with the whole config string. loadVideo then builds or reuses the handler on the UI thread
 * and either reports success at once or starts a load. videoListener maps the SDK's load, show,
 * click and close callbacks onto the base class notify methods. interHandler and mPid are shared
 * by all of these and are reset by onFinishClearCache and by a show failure.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import l1.AdConfig;
import l1.AdPlatConfig2;
import callback.AdObjectListener;

public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Static and rewritten by every log call with the current platform id, so the initial 661
     * prefix only lasts until the first log.
     */
    private static String TAG = "661------Mintegral New Inters "; //打印的tag
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;

    private MBNewInterstitialHandler interHandler = null;
    /**
     * Unit id of the current interHandler; loadVideo compares against it to decide whether the
     * handler can be reused.
     */
    private String mPid;

    public MintegralNewInterstitialAdapter(Context context, AdConfig adPlatConfig,
                                           AdPlatConfig2 adPlatConfig2Inters, AdObjectListener adListener) {
        super(context, adPlatConfig, adPlatConfig2Inters, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIdValues = adPlatConfig.adIdVals.split(",");
        // At least three comma-separated values are needed; only the third, the unit id, is read
        // here, and "a,b,u1" gives unit id u1.
        if (adIdValues.length < 3) {
            return false;
        }
        final String unitId = adIdValues[2];
        log( " unitid: " + unitId);
        // An empty unit id, a missing context or a finishing Activity rejects the request before
        // the SDK is touched.
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // The full adIdVals string, not a single value, goes to the SDK manager, which takes
        // whatever it needs from it.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo(unitId);
            }

            @Override
            public void onInitFail(Object o) {
                log(" onInitFail " + o);
                notifyRequestAdFail(-999, "init fail");
            }
        });

        return true;
    }

    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the handler may be dropped,
                // for example by onShowFail or onFinishClearCache, before the runnable runs.
                if (interHandler != null && interHandler.isReady()){
                    interHandler.show();
                }
            }
        });
    }

    private void loadVideo(final String unitId) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A handler is reused only when it already exists for the same unit id; a
                // different unit id, or a cleared handler, makes a new one with the listener
                // attached.
                if (interHandler == null || !unitId.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitId);   //  实例化MBNewInterstitialHandler
                    interHandler.setInterstitialVideoListener(videoListener);   //  设置视频监听
                }
                mPid = unitId;
                // A handler that is still ready from an earlier load is reported as a success
                // right away without loading again; otherwise load() is called and the result
                // arrives in onResourceLoadSuccess or onResourceLoadFail.
                if (interHandler.isReady()) {    //  判断广告对象是否有效
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log( "creativeId:" + creativeId);
                    setCreativeId(creativeId);

                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }

            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (interHandler != null) {
            // The listener is detached before the reference is dropped, so later SDK callbacks
            // from this handler no longer reach the adapter.
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    private void log(String log) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG + log);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成" + ids);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            // Display is reported when the SDK says the ad is shown, not when show() is called.
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + ids);
            notifyCloseAd();
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorCode) {
            log("id: " + ids + " onShowFail 展示失败" + errorCode);
            // The handler is dropped after a failed show, so the next loadVideo must build a new
            // one; a close is reported as well as the error.
            if (interHandler != null) {
                interHandler = null;
            }
            notifyShowAdError(-999, errorCode);
            notifyCloseAd();

        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:"+ids);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功"+ids);
            // Success is reported only if the handler still exists and reports ready; otherwise
            // the callback counts as a failure even though the SDK reported success.
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log( "creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorCode) {
            log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :" +errorCode);
            notifyRequestAdFail(-999, errorCode);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, final RewardInfo rewardInfo) {
            log( " ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

    };
}
