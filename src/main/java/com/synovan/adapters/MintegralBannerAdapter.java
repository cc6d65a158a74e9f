/*
 * Bids for and shows a Mintegral banner through server-to-server bidding, built on
 * BannerAdapterBase. preLoadBid splits adIdVals on commas and builds a BidRequest carrying the SDK
 * buyer token, or starts SDK initialization if the SDK is not ready. onBidResult keeps the
 * returned payload and reports the price. startRequestAd then builds the MBBannerView on the UI
 * thread and loads it from that payload, and startShowAd puts the loaded view into rootView.
 * Lifecycle calls are forwarded to the view, and receiveBidResult reports the auction outcome with
 * the bid's win and loss URLs.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;
import bidding.BidRequest;
import bidding.BidResult;

import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

public class MintegralBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 789;

    private String mAppid;
    private String mUnitid;
    private MBBannerView mMBBannerView;
    /**
     * Set only by onBidResult. startRequestAd loads the banner only when this is non-empty, so a
     * bid must arrive before the request.
     */
    private String mPayload;
    /**
     * Kept so that receiveBidResult can read the bid's nurl and lurl after the auction.
     */
    private BidResult resultBidder;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdPlatConfig2 adzConfig
            , AdTimeoutListener adTimeoutListener) {
        super(rootView, ctx, adPlatConfig, adzConfig, adTimeoutListener);
    }


    @Override
    protected BidRequest preLoadBid() {


        log(" preLoadBid");
        // Needs at least three comma-separated parts. For example, "k,x,u" gives mAppid "k" and
        // mUnitid "u"; the middle part is not used for the bid.
        String[] adid = adPlatConfig.adIdVals.split(",");
        if (adid.length < 3) {
            return null;
        } else {
            mAppid = adid[0];
            mUnitid = adid[2];
            // ctx is cast to Activity here and in the show path, so the adapter must be built with
            // an Activity.
            if (!TextUtils.isEmpty(mUnitid) && ctx != null && !((Activity) ctx).isFinishing()) {
                if (MintegralSdkManager.getInstance().isInit()) {
                    // The SDK's buyer UID goes out as the bid token that identifies this device to
                    // the bidder.
                    String buyerId = BidManager.getBuyerUid(ctx);
                    log(" preLoadBid buyerid " + buyerId);
                    BidRequest bidRequest = new BidRequest().setAppId(mAppid)
                            .setPlacementId(mUnitid)
                            .setPlatId(CommonUtils.formatId(15))
                            .setAdzTag(CommonUtils.formatId(adPlatConfig.platId))
                            .setInstl(0)
                            .setToken(buyerId)
                            .setSdkVer("MAL_16.9.91")
                            .setzKey(adzConfig.adzCode)
                            .setAdzType(adzConfig.adzType);

                    return bidRequest;

                } else {
                    // While the SDK is not initialized, this call only starts initialization with
                    // the full adIdVals string and returns null, so this round sends no bid. A
                    // later call may find the SDK ready.
                    MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                    return null;
                }


            }
        }


        return null;
    }


    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        String[] adid = adPlatConfig.adIdVals.split(",");
        if (adid.length < 3) {
            // Without three parts the request is refused at once and no view is built.
            return false;
        } else {
            String mAppkey = adid[0];
            String appid = adid[1];
            String unitid = adid[2];
            log(" unitid: " + unitid);


            // Both the first and third parts must be non-empty, and the Activity must still be
            // alive, before any view is created.
            if (!TextUtils.isEmpty(mAppkey) && !TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {


                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int screenWidth = VideoPromotionChecker.getScreenWidth(AppContext.getApplication());
                        int screenHeight = VideoPromotionChecker.getScreenHeight(AppContext.getApplication());

                        mMBBannerView = new MBBannerView(ctx);
                        // Landscape screens get a fixed 320×50 banner of size type 4. Portrait
                        // screens get size type 5 at the full screen width and 56 dp high,
                        // matching the layout used in startShowAd.
                        if (screenWidth > screenHeight) {
                            mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                        } else {
                            mMBBannerView.init(new BannerSize(5, VideoPromotionChecker.getScreenWidth(ctx), VideoPromotionChecker.dpToPx(ctx, 56.0F)), "", mUnitid);
                        }


                        // The SDK close button is hidden, so onCloseBanner is the only path to
                        // notifyCloseAd.
                        mMBBannerView.setAllowShowCloseBtn(false);
                        //banner 轮询时间设置为0
                        mMBBannerView.setRefreshTime(0);

                        mMBBannerView.setBannerAdListener(new BannerAdListener() {
                            @Override
                            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                                log("onLoadSuccessed");
                                notifyRequestAdSuccess();
                            }

                            @Override
                            public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                                log("onLoadFailed: " + s);
                                notifyRequestAdFail(-999, s);
                            }

                            @Override
                            public void onLogImpression(MBridgeIds mBridgeIds) {
                                log("onLogImpression");
                                // The SDK's impression log, not the load, is what counts as the ad
                                // being shown.
                                notifyShowAd();
                            }

                            @Override
                            public void onClick(MBridgeIds mBridgeIds) {
                                log("banner Clicked");
                                notifyClickAd();
                            }

                            @Override
                            public void onLeaveApp(MBridgeIds mBridgeIds) {
                                log("banner onLeaveApp");
                            }

                            @Override
                            public void showFullScreen(MBridgeIds mBridgeIds) {
                                log("banner showFullScreen");
                            }

                            @Override
                            public void closeFullScreen(MBridgeIds mBridgeIds) {
                                log("banner closeFullScreen");

                            }

                            @Override
                            public void onCloseBanner(MBridgeIds mBridgeIds) {
                                log(" onCloseBanner");
                                notifyCloseAd();
                            }
                        });

                        if (mMBBannerView != null) {
                            // Without a bid payload nothing is loaded, so neither success nor
                            // failure is reported for this request.
                            if (!TextUtils.isEmpty(mPayload)) {
                                mMBBannerView.loadFromBid(mPayload);
                            }

                        }
                    }
                });

                return true;
            }

        }

        return false;

    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (rootView != null) {
                    // Clearing rootView first leaves this banner as its only child.
                    rootView.removeAllViews();
                    int screenWidth = VideoPromotionChecker.getScreenWidth(AppContext.getApplication());
                    int screenHeight = VideoPromotionChecker.getScreenHeight(AppContext.getApplication());
                    RelativeLayout.LayoutParams layoutParams;
                    // Landscape uses a 320×50 dp box and portrait uses full width at 56 dp; either
                    // box is centered in the parent.
                    if (screenWidth > screenHeight) {
                        layoutParams = new RelativeLayout.LayoutParams(VideoPromotionChecker.dpToPx(AppContext.getApplication(), 320.0F),
                                VideoPromotionChecker.dpToPx(AppContext.getApplication(), 50.0F));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VideoPromotionChecker.dpToPx(UserApp.curApp(), 56.0F));
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (mMBBannerView != null) {

                        // The view's request ID is recorded as the creative ID before the view is
                        // attached.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(layoutParams);
                        rootView.addView(mMBBannerView);
                    }

                }
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMBBannerView != null) {
            // Frees the SDK view's resources when the base class clears its cache.
            mMBBannerView.release();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);

    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is stored before the price is reported, so a request that follows the bid
        // can load from it.
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);


    }

    @Override
    public void receiveBidResult(boolean isWinBidder, double windPrice, String lossWin, Map<String, Object> lossMap) {
        super.receiveBidResult(isWinBidder, windPrice, lossWin, lossMap);
        // With no bid result only the base handling runs. Otherwise the win or loss is reported
        // with the bid's notice URLs and the winning price.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinBidder,resultBidder.getNurl(),resultBidder.getLurl(), windPrice, lossWin);
    }

}
