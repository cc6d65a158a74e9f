/*
 * Runs a server-to-server bidding interstitial with the same bid flow as the banner: preLoadBid
 * builds the request from "appId,placementId" and may attach a USD floor price, onBidResult stores
 * the bid id, and startRequestAd loads under that id. The ad itself lives in the SDK: the static
 * InterstitialAd calls (listener, load, ready check, show, destroy) are all keyed by placementId,
 * which preLoadBid sets, so that call must come first.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import callback.AdObjectListener;
import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;
import l1.AdConfig;
import l1.AdPlatConfig2;

import java.util.Map;

public class MaticooS2sInterstitialAdapter extends BaseInterstitialAdapter {

    private static final String TAG = "------ZMaticoo S2S Interstitial ";
    public static final int ADPLAT_S2S_ID = 256;
    private BidResult resultBidder;
    private String requestId;
    /**
     * Set by preLoadBid and used as the key for every static InterstitialAd call.
     */
    private String placementId = "";
    private boolean isReportShowError = false;

    public MaticooS2sInterstitialAdapter(Context context, AdConfig mAdPlatConfig,
                                         AdPlatConfig2 adPlatConfig2, AdObjectListener mAdRequestNotifier) {
        super(context, mAdPlatConfig, adPlatConfig2, mAdRequestNotifier);
    }

    /**
     * The listener is registered for the placement before the load starts, so load callbacks are
     * delivered.
     */
    private void loadInter() {
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    private void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + message);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK, not tracked in this class.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the SDK's ad for the current placement.
        InterstitialAd.destroy(placementId);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String adIdVals = adPlatConfig.adIdVals;
        String[] key = adIdVals.split(",");
        if (key.length < 2) {
            return null;
        }

        // 初始化
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(ctx, key[0], null);
            return null;
        }

        placementId = key[1];
        long timestamp = System.currentTimeMillis();
        String biddingToken = MaticooAds.getBiddingToken(placementId, timestamp);
        BidRequest bidRequest = new BidRequest();
        bidRequest.setAppId(key[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(biddingToken)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // Any value other than exactly "0", including a missing key, turns the floor on. Example:
        // "0" sends no floor; absent or "1" sends getConfigAdPrice() as the floor in USD.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2s_return_floor_price){
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double loseprice, String lossName, Map<String, Object> map) {
        super.receiveBidResult(isWin, loseprice, lossName, map);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), loseprice, lossName);
    }

    @Override
    public boolean startRequestAd() {
        // Requires an Activity that is not finishing and a bid id from onBidResult; otherwise the
        // method returns false without loading.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadInter();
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
                // Readiness is checked again when the UI thread runs, so an ad that expired in
                // between is not shown.
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(MaticooIds maticooIds) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(MaticooIds maticooIds, ComponentError error) {
            String errorStr = "";
            if (error != null) {
                errorStr = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errorStr);
            // With no error object, this adapter reports code 0 and an empty message, unlike the
            // banner's -999.
            notifyRequestAdFail(error != null ? error.getErrorCode() : 0, error != null ? error.getMessage() : "");
        }

        @Override
        public void onAdDisplayed(MaticooIds maticooIds) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaticooIds maticooIds, ComponentError error) {
            String errorStr = "";
            if (error != null) {
                errorStr = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + errorStr);
            // Only the first display failure is reported, and it is followed by a close notice so
            // the show flow still ends.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error != null ? error.getErrorCode() : 0, error != null ? error.getMessage() : "");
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


}
