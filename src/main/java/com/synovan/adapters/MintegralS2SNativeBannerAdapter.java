/*
 * Serves a Mintegral native ad as a banner through server-side bidding. preLoadBid parses the ids
 * and builds a BidRequest that carries the buyer token. onBidResult stores the payload and reports
 * the price, and startRequestAd then creates an MBBidNativeHandler and loads with that payload.
 * mNativeAdListener checks the first campaign, renders a NativeBannerView and caches it;
 * startShowAd registers the cached view with the campaign and adds it, so a banner appears only
 * after a successful render. campaign, cacheNativeBannerView and mMBNativeHandler are shared
 * across these steps, and onFinishClearCache resets them.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.CommonUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;

public class MintegralS2SNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 136;
    private MBBidNativeHandler mMBNativeHandler;
    private NativeBannerView mNativeBannerView;
    /**
     * Rendered view kept between a successful render and startShowAd; null means nothing is ready
     * to show.
     */
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * First campaign of the latest load, needed both for rendering and for registerView at show
     * time.
     */
    private Campaign campaign = null;
    private String mUnitid;
    private String mAppid;
    /**
     * Bid payload from onBidResult; startRequestAd starts a load only when this is non-empty.
     */
    private String mPayload;
    /**
     * Latest bid result, kept for its win and loss notice URLs in receiveBidResult.
     */
    private BidResult resultBidder;

    public MintegralS2SNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                           AdPlatConfig adPlatConfig, AdPlatConfig2 adPlatConfig2, AdTimeoutListener adTimeoutListener) {
        super(viewGroup, context, adPlatConfig, adPlatConfig2, adTimeoutListener);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A handler, a loaded campaign and a rendered view must all be present;
                    // otherwise the show request does nothing.
                    if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                        mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                        RelativeLayout.LayoutParams lp =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        addAdView(cacheNativeBannerView, lp);
                    }
                }
            });
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String id = adPlatConfig.adIdVals;
        String[] sId = id.split(",");
        // adIdVals needs at least three comma-separated entries, and entry 0 and entry 2 must be
        // non-empty.
        if (sId.length < 3) {
            return false;
        }
        String appkey = sId[0];
        String appid = sId[1];
        String unitid = sId[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitid) || (ctx == null || ((Activity) ctx).isFinishing())) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The properties ask for a single ad with video allowed, and the listener is
                // attached before bidLoad.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", Boolean.TRUE);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                // The load uses the stored bid payload and is skipped while none has arrived.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }

            }
        });

        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // bidRelease runs before the listener is cleared and the handler is dropped; clearing
        // campaign and the cached view means startShowAd shows nothing until a new load renders.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null) {
            campaign = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String id = adPlatConfig.adIdVals;
        String[] sId = id.split(",");
        if (sId.length < 3) {
            return null;
        }
        mAppid = sId[0];
        mUnitid = sId[2];

        // A missing unit id or a finishing Activity yields no bid request.
        if (TextUtils.isEmpty(mUnitid) || (ctx == null || ((Activity) ctx).isFinishing())) {
            return null;
        }

        // If the SDK is not initialized, initialization starts with the full adIdVals string and
        // no bid is made this time.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from BidManager goes into the request as its token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);

        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(CommonUtils.toIdString(15))
                .setAdzTag(CommonUtils.toIdString(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // startRequestAd later passes this payload to bidLoad; the price is reported to the base
        // class at once.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String s1, Map<String, Object> map) {
        // The base class handles the outcome first; the win or loss URLs are forwarded only when a
        // bid result was received.
        super.receiveBidResult(isWin, price, s1, map);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, s1);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int type) {
            log("onAdLoaded");
            // An empty result, a null campaign, or a campaign with no app name or no image URL
            // each fails the request with code -999.
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }
            String appName = campaign.getAppName();
            String appDescription = campaign.getAppDesc();
            // A null call-to-action falls back to a fixed English text; an empty one is kept as it
            // is.
            String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            // If the Activity is gone, no view is built and no outcome is reported.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            MBAdChoice adchoiceView = new MBAdChoice(ctx);
            adchoiceView.setCampaign(campaign);

            NativeBannerView.Builder builder = new NativeBannerView.Builder();
            // Uses render type 0, a plain RelativeLayout as the layout and the Mintegral AdChoice
            // view as the options view.
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(appName)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(appDescription)
                    .setCtaText(ctaText)
                    .setAdOptionsView(adchoiceView)
                    .build(ctx);

            mNativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    // Success is reported only after rendering, once the view is cached for
                    // startShowAd.
                    cacheNativeBannerView = nativeBannerView;
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRenderFail(String errMsg) {
                    log("onRenderFail: " + errMsg);
                    notifyRequestAdFail(-999, errMsg);
                }
            });
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");

        }

        // Impressions reported by the SDK become notifyShowAd calls.
        @Override
        public void onLoggingImpression(int type) {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };

}
