/*
 * Runs a client-side bid for a Mintegral interstitial unit and, if the bid is used, loads and
 * shows the ad from the bid token. preLoadBid requests a bid, reports its price through
 * notifyBidPrice and keeps the response. receiveBidResult sends the win or loss notice for that
 * response, and startRequestAd then builds the handler on the UI thread and loads from the stored
 * token. videoListener turns handler events into load, show, click, close and error notifications,
 * and isLoaded depends on the handler reporting a ready bid.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import bidding.BidRequest;
import l1.AdConfig;
import l1.AdPlatConfig2;
import callback.AdObjectListener;

public class MintegralBidInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 326;//c2s标识
    /**
     * Third comma-separated ad ID; preLoadBid sets it and startRequestAd uses it to build the
     * handler.
     */
    String unitId;
    //插页广告
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;
    /**
     * Successful bid response holding both a token and a price; it is cleared at the start of each
     * preLoadBid and stays null when the bid fails.
     */
    private BidResponsed responsed;

    public MintegralBidInterstitialAdapter(Context ctx, AdConfig dt, AdPlatConfig2 adPlatConfig, AdObjectListener adObjectListener) {
        super(ctx, dt, adPlatConfig, adObjectListener);
    }

    private void log(String str) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Inters " + str);
    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    /**
     * Needs at least three IDs, e.g. "a,b,c" gives unitId "c", while "a,b" returns null. Returning
     * null means no bid this round. When the SDK is not initialized, this call only starts
     * initialization, and a later call can bid. The price arrives through the listener, not
     * through the returned BidRequest.
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        responsed = null;
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIds = adIdVal.split(",");
        if (adIds.length < 3) {
            return null;
        }
        unitId = adIds[2];
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        // ctx must be an Activity, since the cast throws otherwise; a finishing Activity gives no
        // bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is divided by 1000, e.g. "2.5" gives 0.0025. A response
                    // missing a token or price reports 0.
                    double valueMicros = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(valueMicros);
                } else {
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double outPrice, String hbLoseType, Map<String, Object> winnerInfo) {
        super.receiveBidResult(isWin, outPrice, hbLoseType, winnerInfo);
        // Notices are sent only when a bid response exists; a loss is sent with the
        // not-highest-price code whatever the reason for losing.
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is created on every request, but it loads only when a bid response
                // is stored; without one, no load callback follows.
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", unitId);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                if (responsed != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });

        return true;
    }

    @Override
    public void requestTimeOut() {
        //超时时调用
        log(" requestTimeOut");
        finish();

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
                if (mbBidInterstitialVideoHandler != null) {
                    // Shows only when the handler reports a ready bid; otherwise nothing is shown
                    // and no error is notified.
                    if (mbBidInterstitialVideoHandler.isBidReady()) {
                        mbBidInterstitialVideoHandler.showFromBid();
                    }
                }
            }
        });
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + ids);
            notifyCloseAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==" + " " + " MBridgeIds :" + ids);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成" + ids);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("id: " + ids + " onShowFail 展示失败" + errorMsg);
            // A show failure is reported first as an error and then as a close.
            notifyShowAdError(-999, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
            log("id: " + ids + "onResourceLoadFail 请求失败" + " errorCode :" + errorMsg);
            notifyRequestAdFail(-999, errorMsg);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            // The SDK success callback is checked again against isBidReady; a handler that is
            // missing or not ready is reported as a load failure instead.
            if (mbBidInterstitialVideoHandler == null || !mbBidInterstitialVideoHandler.isBidReady()) {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
                return;
            }
            // The handler's request ID is used as the creative ID for this load.
            String creativeId = mbBidInterstitialVideoHandler.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }


    };

}
