/*
 * Runs a client-side bid for one native banner unit, then loads, renders and shows the ad that
 * won. preLoadBid reads the unit from the comma-separated config, makes sure the SDK is
 * initialised and starts a BidManager bid. Its callback reports a price through notifyBidPrice and
 * keeps the bid response. receiveBidResult sends a win or loss notice for that kept response, and
 * startRequestAd loads with its token on the UI thread. The shared listener checks the first
 * campaign, builds a NativeBannerView and caches it once rendering succeeds; startShowAd registers
 * and adds that cached view, and onFinishClearCache releases it all.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralC2SNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 327;//C2S适配
    /**
     * Set by preLoadBid from the third config field; startRequestAd reads the same field into its
     * own local variable.
     */
    String unitId ;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Bid response shared by the bid callback, receiveBidResult and startRequestAd; it is reset at
     * the start of each preLoadBid so a failed bid leaves no old token behind.
     */
    private BidResponsed responsed;
    /**
     * First campaign of the latest successful load; startShowAd needs it to register the view.
     */
    private Campaign campaign = null;
    /**
     * Assigned only when rendering succeeds, so startShowAd never adds a view that failed to
     * render.
     */
    private NativeBannerView cacheNativeBannerView = null;
    private NativeBannerView mNativeBannerView;

    public MintegralC2SNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                      l1.AdPlatConfig kv, l1.AdPlatConfig2 cv, callback.AdTimeoutListener listener) {
        super(viewGroup, context, kv, cv, listener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral C2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * Drops the handler, campaign and cached view; the listener is kept for the next request. The
     * handler's bid resources are released before its listener is detached.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null){
            campaign = null;
        }
        if (cacheNativeBannerView != null){
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log( " preLoadBid");
        // Config is expected as three comma-separated fields with the unit id third, e.g. "a,b,c"
        // gives unitId "c"; fewer fields means no bid this round.
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return null;
        }
        unitId= adIdVals[2];
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        // ctx is cast to Activity here, and a null or finishing context yields no bid.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return null;
        }

        MintegralSdkManager mintegralSdkManager = MintegralSdkManager.getInstance();
        // When the SDK is not yet initialised, initialisation is started and this round is skipped
        // by returning null rather than bidding.
        if (!mintegralSdkManager.isInit()) {
            mintegralSdkManager.initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        responsed = null;
        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg "+msg);
                // A failed bid is reported as a price of 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) ||TextUtils.isEmpty(bidResponsed.getPrice())){
                    notifyBidPrice(0);
                }else{
                    // The returned price string is divided by 1000, e.g. "2500" becomes 2.5; only
                    // a response with both a token and a price is kept for loading.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }

            }
        });
        bidManager.bid();

        // An empty request is returned at once, while the price arrives later through
        // notifyBidPrice in the listener above.
        return new bidding.BidRequest();
    }

    /**
     * 竞价结果
     *
     * @param isWinBid
     *            竞价是否获胜
     */
    @Override
    public void receiveBidResult(boolean isWinBid, double winnerPrice, String bidId, Map<String, Object> extra) {
        super.receiveBidResult(isWinBid, winnerPrice, bidId, extra);
        // With no kept response (failed bid or none made) no notice is sent, though the base class
        // still receives the result.
        if (responsed == null){
            return;
        }
        if (isWinBid){//表示竞胜
            responsed.sendWinNotice(ctx);
        }else{
            // Every loss is reported with the not-highest-price code, whatever the actual reason.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return false;
        }
        String appId = adIdVals[0];
        String appKey = adIdVals[1];
        String unitId = adIdVals[2];
        log( " unitid: " + unitId);

        // appKey is read but not checked; only appId and unitId must be non-empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built on each request, limited to one ad per load with video
                // allowed.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitId);
                // 设置每次返回广告的个数
                properties.put("ad_num", 1);
                // 是否支持视频
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                // The listener is attached before bidLoad so no load callback is missed.
                mMBNativeHandler.setAdListener(mNativeAdListener);

                // Loading happens only with a kept bid token; without one the handler exists but
                // no load starts, and true is still returned.
                if (mMBNativeHandler != null && responsed != null){
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    /**
     * One listener shared by every handler this adapter creates; it turns SDK events into the base
     * class's click, fail, success and show notifications.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String msg) {
            log("onAdLoadError: " + msg);
            notifyRequestAdFail(-999, msg);
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int unitId) {
            log("onAdLoaded");
            // An empty or null list and a campaign without an app name both fail with code -999.
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            // Only the first campaign is used, matching the ad_num of 1 requested.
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
            String appTitle = campaign.getAppName();
            String adCall = "";
            String desc = campaign.getAppDesc();

            // A null call-to-action falls back to "look over now"; an empty one is kept as is.
            if (campaign.getAdCall() != null) {
                adCall = campaign.getAdCall();
            } else {
                adCall = "look over now";
            }
            // The creative id is read from the current handler and passed to the base class before
            // rendering.
            if(mMBNativeHandler != null){
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
            // The context is checked again because this callback can arrive after the activity has
            // started finishing.
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            RelativeLayout nativeAdLayout = new RelativeLayout(ctx);

            MBAdChoice adOptionsView = new MBAdChoice(ctx);
            adOptionsView.setCampaign(campaign);

            NativeBannerView.Builder viewBuilder = new NativeBannerView.Builder();
            // The view combines title, image, description, call-to-action text and the ad-choice
            // view built from the same campaign.
            mNativeBannerView = viewBuilder
                    .setRenderType(0)
                    .setNativeAdLayout(nativeAdLayout)
                    .setTitle(appTitle)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(desc)
                    .setCtaText(adCall)
                    .setAdOptionsView(adOptionsView)
                    .build(ctx);

            mNativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderFail(String msg) {
                    log("onRenderFail: " + msg);
                    notifyRequestAdFail(-999, msg);
                }

                @Override
                public void onRenderSuccess(final NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    // Success is reported only after the rendered view is cached, so a later
                    // startShowAd finds it.
                    cacheNativeBannerView = nativeBannerView;
                    notifyRequestAdSuccess();
                }
            });

        }

        @Override
        public void onLoggingImpression(int adsourceType) {
            log("onLoggingImpression");
            // Impressions reported by the SDK are forwarded as the ad being shown.
            notifyShowAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a handler, campaign or rendered view nothing is shown and nothing is
                // reported.
                if (mMBNativeHandler == null || campaign == null || cacheNativeBannerView == null) {
                    return;
                }
                // The cached view is bound to the campaign on the handler before it is added to
                // the banner container.
                mMBNativeHandler.registerView(cacheNativeBannerView, campaign);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Full width, content height, centred in the parent.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                addAdView(cacheNativeBannerView, layoutParams);
            }
        });
    }
}
