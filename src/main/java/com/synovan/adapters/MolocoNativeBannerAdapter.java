/*
 * Bids server-to-server for a Moloco native ad and shows the winning ad as a banner. preLoadBid
 * waits briefly for an SDK bid token and builds the BidRequest, or starts SDK init and skips the
 * bid. onBidResult keeps the payload and price, and receiveBidResult fills the win-notice price
 * macro. startRequestAd creates a NativeAd and loads that payload; on load success the assets are
 * rendered on the UI thread into a NativeBannerView cached for startShowAd. startShowAd attaches
 * the view and reports the impression, and the impression callback fires the billing URL;
 * onFinishClearCache releases the ad and the cached view.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;

import bidding.BidRequest;
import bidding.BidResult;
import callback.AdTimeoutListener;
import l1.AdPlatConfig2;
import l1.AdPlatConfig;
import track.UrlTracker;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 416;
    /**
     * Created in preLoadBid and reused by startRequestAd, so a bid must be prepared before an ad
     * is requested.
     */
    private MediationInfo mediationInfo;
    /**
     * Bid payload from onBidResult; startRequestAd will not load an ad while this is empty.
     */
    private String mPayload;
    private NativeAd nativeAd;
    private NativeBannerView cacheNativeBannerView;
    private BidResult resultBidder;
    /**
     * Set from the SDK bid-token callback, which can run on another thread, and read after the
     * latch wait in preLoadBid.
     */
    private String token;

    public MolocoNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adzConfig, AdPlatConfig2 adPlatConfig, AdTimeoutListener adTimeoutListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adTimeoutListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Moloco S2S NativeBanner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult bidderResult) {
        log(" onBidResult");
        resultBidder = bidderResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        // Reads the nativeAd field set in the createNativeAd callback; if that field was cleared
        // in the meantime, the load is reported as failed.
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            if (nativeAd == null) {
                log("nativeAd null");
                notifyRequestAdFail(-999, "nativeAd null");
                return;
            }
            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null) {
                log("assets null");
                notifyRequestAdFail(-999, "assets null");
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderBannerView(assets);
                }
            });
        }
    };

    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            notifyClickAd();
        }

        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            notifyShowAd();
            // The billing URL is requested off the UI thread; the task reads resultBidder again
            // when it runs and checks that URL again before requesting it.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                ThreadPoolUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String bUrl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(bUrl)) {
                            UrlTracker.requestUrl(bUrl, 1000);
                        }
                    }
                });
            }
        }
    };

    /**
     * Destroys the native ad together with the cached view; both listeners are kept for the next
     * request.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String adsIdList = adPlatConfig.adIdVals;
        // adIdVals is "appKey,adId": "k1,p9" gives appKey k1 and adId p9, and extra fields are
        // ignored; "k1," splits to a single element because trailing empty strings are dropped, so
        // no bid is made.
        String configParams[] = adsIdList.split(",");
        if (configParams.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appKey = configParams[0];
        String adId = configParams[1];
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(adId)) {
            return null;
        }

        mediationInfo = new MediationInfo("Adv");
        // While the manager reports the SDK as not initialized, this call starts init with the
        // same MediationInfo and bids nothing; a later preLoadBid can bid once init is done.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appKey, null);
            return null;
        }
        // Blocks the calling thread until the token callback counts down or the wait runs out.
        CountDownLatch latch = new CountDownLatch(1);
        token = null;
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String token, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                // Only a token returned without an error is stored and releases the latch; an
                // error leaves the wait to time out and the bid is skipped.
                if (errorType == null && latch != null) {
                    MolocoNativeBannerAdapter.this.token = token;
                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // The wait in milliseconds comes from the moloco_token_wait_time custom param, with
            // 150 passed to toInt as the fallback.
            latch.await(CommonUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag that await cleared, so code further up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }
        // token is cleared before each request, so a wait that times out bids nothing.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // The full adIdVals string is sent as idVal along with its split appKey and adId parts,
        // and the SDK token rides in the request.
        BidRequest bidRequest = new BidRequest()
                .setAppId(appKey)
                .setPlacementId(adId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(CommonUtils.toIdString(168))
                .setAdzTag(CommonUtils.toIdString(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double newPrice, String errorCode, Map<String, Object> extMap) {
        log(" receiveBidResult " + isWinner + " price " + newPrice);
        // The base class handles the result first; the notice URLs are only sent on when a bid
        // result was stored.
        super.receiveBidResult(isWinner, newPrice, errorCode, extMap);
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();

        if (!TextUtils.isEmpty(nurl)) {
            // For newPrice 0.25 the macro is replaced with formatPrice(250.0, ""); a nurl without
            // the macro, and the lurl, are passed on unchanged.
            String notice = "${AUCTION_MINIMUM_BID_TO_WIN}";
            if (nurl.contains(notice)) {
                // fill the auction macro with the price times 1000
                double newPriceScent = newPrice * 1000;
                String bidPrice = CommonUtils.formatPrice(newPriceScent, "");
                nurl = nurl.replace(notice, bidPrice);
            }
        }

        notifyDisplayWinner(isWinner, nurl, lurl, newPrice, errorCode);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String adsIdList = adPlatConfig.adIdVals;
        String configParams[] = adsIdList.split(",");
        if (configParams.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = configParams[0];
        String adId = configParams[1];
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(adId)) {
            return false;
        }
        // ctx must be an Activity that is not finishing, because later steps post to its UI
        // thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }


        // The ad outcome arrives later through the listeners; the interaction listener is attached
        // before load so click and impression callbacks reach this adapter.
        Moloco.createNativeAd(mediationInfo, adId, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd bannerAd, MolocoAdError.AdCreateError adCreateError) {
                if (bannerAd == null) {
                    log("createNativeAd null");
                    notifyRequestAdFail(-999, "createNativeAd null");
                } else {
                    nativeAd = bannerAd;
                    nativeAd.setInteractionListener(interactionListener);
                    nativeAd.load(mPayload, adLoadListener);
                }
                return Unit.INSTANCE;
            }
        });

        // True only means the request was started; success or failure is reported through the
        // notify calls.
        return true;
    }

    private void renderBannerView(NativeAd.Assets assets) {
        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        if (assets.getMainImageUri() != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());


        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        RelativeLayout baseView = new RelativeLayout(ctx);
        NativeBannerView nativeBannerView = null;
        // A media view is preferred and rendered with render type 1 in a 100x56 dp area; otherwise
        // the main image URL is used with render type 0; with neither, the load is reported as
        // failed.
        if (assets.getMediaView() != null) {
            nativeBannerView = builder.setRenderType(1)
                    .setNativeAdLayout(baseView)
                    .setMediaView(assets.getMediaView())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .setMediaLayoutType(1)
                    .setMediaH(VideoPromotionChecker.dpToPx(ctx, 56.0F))
                    .setMediaW(VideoPromotionChecker.dpToPx(ctx, 100.0F))
                    .build(ctx);
        } else if (assets.getMainImageUri() != null) {
            nativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(baseView)
                    .setMediaUrl(assets.getMainImageUri().toString())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .build(ctx);
        } else {
            notifyRequestAdFail(-999, "");
            return;
        }

        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail: " + msg);
                notifyRequestAdFail(-999, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeBannerView view) {
                log("onRenderSuccess");

                // The rendered view is kept for startShowAd, and a tap anywhere on it is passed to
                // the native ad's general click handler.
                cacheNativeBannerView = view;
                cacheNativeBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeAd.handleGeneralAdClick();
                    }
                });
                notifyRequestAdSuccess();
            }
        });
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
                // Nothing is shown, and nothing is reported, if rendering never succeeded.
                if (cacheNativeBannerView != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, layoutParams);
                    if (nativeAd != null) {
                        // The impression is reported to the SDK only after the view has been added
                        // to the container.
                        nativeAd.handleImpression();
                    }
                }
            }
        });
    }
}
