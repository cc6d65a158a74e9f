/*
 * Runs a server-to-server bidding banner. preLoadBid reads "appId,placementId" from the config,
 * starts the SDK if it is not yet initialized, and builds a bid request. onBidResult keeps the bid
 * and its id. receiveBidResult reports the win or loss URLs. startRequestAd loads a banner under
 * that bid id. The listener caches the ready view, startShowAd places it in the container on the
 * UI thread, and onFinishClearCache removes and destroys it. The bid id, placementId, cached view
 * and BannerAd are shared fields, so the calls must follow that order.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.analytics.BuglyHelper;
import bidding.BidRequest;
import bidding.BidResult;
import callback.AdTimeoutListener;
import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;

import java.util.Map;

public class MaticooS2sBannerAdapter extends BannerAdapterBase {

    private static final String TAG = "------ZMaticoo S2S Banner ";
    private View cacheView = null;
    public static final int ADPLAT_S2S_ID = 256;
    /**
     * Last bid result, null until onBidResult runs; receiveBidResult needs it for the win and loss
     * notice URLs.
     */
    private BidResult resultBidder;
    /**
     * Bid id from the winning response; startRequestAd refuses to load while it is empty and
     * passes it to loadAd.
     */
    private String requestId;
    private String placementId;
    private BannerAd mBannerAd;
    /**
     * Latch so that a show failure is reported at most once for this adapter instance.
     */
    private boolean isReportShowError = false;

    public MaticooS2sBannerAdapter(ViewGroup rootContainer, Context ctx, AdPlatConfig adPlatConfig, AdPlatConfig2 adPlatConfig2, AdTimeoutListener adTimeoutListener) {
        super(rootContainer, ctx, adPlatConfig, adPlatConfig2, adTimeoutListener);
    }

    /**
     * Each call builds a fresh BannerAd with auto refresh off, so every impression needs a new bid
     * and load; the listener is attached before loadAd so ready and fail callbacks reach it.
     */
    private void lodeBanner(String id) {
        BannerAdOptions bannerAdOptions = new BannerAdOptions.Builder(id)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);
    }

    private void log(String message) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + message);
    }

    /**
     * Storing the bid id here is what makes a later startRequestAd possible; the price goes up to
     * the auction.
     */
    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");

        // Teardown runs whenever an ad exists: any cached view is removed from rootView before
        // the ad is destroyed, and both are nulled so a later startShowAd shows nothing.
        if (mBannerAd != null) {
            if (cacheView != null && rootView != null) {
                rootView.removeView(cacheView);
            }
            mBannerAd.destroy();
            mBannerAd = null;
            cacheView = null;
        }

    }

    @Override
    protected BidRequest preLoadBid() {
        // Example: adIdVals "A,B" gives appId A and placementId B, while "A" alone yields null and
        // no bid.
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

        // One timestamp feeds both the bidding token and the request, so the two match.
        long timestamp = System.currentTimeMillis();
        String biddingToken = MaticooAds.getBiddingToken(placementId, timestamp);

        BidRequest bidRequest = new BidRequest();
        // The platform id sent is the fixed string "163", while the adapter's own platId goes in
        // as the adz tag.
        bidRequest.setAppId(key[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(biddingToken)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double loseprice, String lossName, Map<String, Object> map) {
        // The base class is informed first; without a bid result there are no URLs to notify.
        super.receiveBidResult(isWin, loseprice, lossName, map);
        if (resultBidder == null) {
            return;
        }

        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), loseprice, lossName);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so it must be one; with no bid id there is nothing to load, and
        // the method returns false.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;

    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The view work runs on the UI thread; if no view has been cached yet, nothing is shown.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheView != null) {
                    showBannerView(cacheView);
                }
            }
        });

    }

    /**
     * A View can have only one parent, so it is detached first; addView would otherwise throw. The
     * banner spans the width, wraps its height and is centred, and any exception is logged and
     * reported rather than thrown.
     */
    private void showBannerView(View view) {
        try {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(view, layoutParams);
        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            BuglyHelper.postCaughtException(new Throwable("show zmaticoo banner error " + e.toString()));

        }

    }


    /**
     * A ready callback with a view caches it and reports success; a null view is treated as a
     * failed request with code -999.
     */
    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(MaticooIds maticooIds, View bannerView) {
            if (bannerView != null) {
                cacheView = bannerView;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail(-999,"view is null");
            }
        }

        @Override
        public void onBannerAdFailed(MaticooIds maticooIds, ComponentError error) {
            String errorStr = "";
            if (error != null) {
                errorStr = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorStr);
            // A missing error object becomes code -999 with the message "error is null".
            notifyRequestAdFail(error != null ? error.getErrorCode() : -999, error != null ? error.getMessage() : "error is null");
        }

        @Override
        public void onBannerAdShow(MaticooIds maticooIds) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(MaticooIds maticooIds, ComponentError error) {
            // Only the first show failure is passed on, guarded by isReportShowError.
            log("onBannerAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error != null ? error.getErrorCode() : -999, error != null ? error.getMessage() : "error is null");
        }

        @Override
        public void onBannerAdClicked(MaticooIds maticooIds) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        // Close events are ignored for banners.
        @Override
        public void onBannerAdClosed(MaticooIds maticooIds) {

        }
    };
}
