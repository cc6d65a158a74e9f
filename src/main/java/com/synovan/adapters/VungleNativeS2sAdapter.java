/*
 * Serves a server-to-server bid Vungle native ad and renders it in a NativeAdContainer. preLoadBid
 * builds a bid request with the SDK bidding token and stores placementId, and onBidResult keeps
 * the winning payload as adMarkup and reports the price. receiveBidResult reports the win or loss
 * URLs, startRequestAd loads a NativeAd from adMarkup, and startShowAd builds title, body,
 * call-to-action and media views and registers them for clicks once rendering succeeds.
 * nativeAdListener turns SDK callbacks into notify calls, and load results are ignored after a
 * timeout or once the Activity is finishing.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.common.AppContext;
import com.common.common.utils.CommonUtils;
import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Map;

public class VungleNativeS2sAdapter extends BaseAdAdapter {
    public final static int ADPLAT_S2S_ID = 195;
    private final static String TAG = "------Vungle S2S Native Ad ";
    private NativeAd mNativeAd;
    private NativeAdContainer natGameAdContainer;
    /**
     * Taken from the second id in preLoadBid; null until a bid request has been built.
     */
    private String placementId = null;
    /**
     * The bid payload from onBidResult, later passed to NativeAd.load in startRequestAd.
     */
    private String adMarkup;
    private bidding.BidResult resultBidder;
    NativeAdListener nativeAdListener = new NativeAdListener() {

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // Load results are dropped once isTimeOut is set or the Activity is finishing, so a
            // late response is not reported after the timeout path has run.
            if (!isTimeOut) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onAdLoaded ");
                    // A null baseAd gives an empty creative id.
                    String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            if (!isTimeOut) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onAdFailedToLoad " + vungleError.getErrorMessage());
                    notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
                }
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Play failures only report a show error; no close is sent, and the timeout flag is
            // not checked here.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression is the point where the ad counts as shown.
            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }
    };

    public VungleNativeS2sAdapter(RelativeLayout rootView, Context ctx, l1.AdLoadParams adLoadParams, l1.AdPlatConfig2 adPlatConfig, callback.AdStatusListener listener) {
        super(rootView, ctx, adLoadParams, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onBidResult(bidding.BidResult d) {
        log(" onBidResult");
        resultBidder = d;
        // The payload is kept for startRequestAd, and the price goes to the auction through
        // notifyBidPrice.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] ids = adPlatConfig.adIdVals.split(",");
        // appid,广告id
        if (ids.length < 2) {
            return null;
        }
        // "app1,pl7" gives app id app1 and placementId pl7; with fewer than two fields no bid is
        // made.
        placementId = ids[1];
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized, init is started with the app id and no callback and null
        // is returned, so this bid round is skipped; a later preLoadBid can bid once init has
        // finished.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The bidding token is taken with the application context, not the Activity.
        String token = VungleAds.getBiddingToken(AppContext.getApplication().getApplicationContext());
        // The request carries the app and placement ids, the token, the platform names, and the
        // adz code and type from adzConfig.
        bidding.BidRequest bidRequest = new bidding.BidRequest()
                .setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId(CommonUtils.getPlatName(7))
                .setAdzTag(CommonUtils.getPlatName(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondBidPrice, String buyerId, Map<String, Object> extra) {
        super.receiveBidResult(isWin, secondBidPrice, buyerId, extra);
        // The base handling always runs first; without a stored bid result there are no win or
        // loss URLs, so nothing more is reported.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondBidPrice, buyerId);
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
                // A new NativeAd is created and loaded on the UI thread for each request,
                // replacing any earlier instance in mNativeAd.
                mNativeAd = new NativeAd(ctx, placementId);
                mNativeAd.setAdListener(nativeAdListener);
                mNativeAd.load(adMarkup);
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup is skipped entirely once the Activity is finishing; otherwise it runs on the UI
        // thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (natGameAdContainer != null) {
                    // Tears down the container and unregisters the ad's views; mNativeAd itself
                    // stays set.
                    natGameAdContainer.destory();
                }
                if (mNativeAd != null) {
                    mNativeAd.unregisterView();
                }
            }
        });
    }

    @Override
    public void startShowAd(NativeAdContainer.AdShowParams showAdContainerSize) {
        log(" startShowAd natGameAdLimitSize " + showAdContainerSize);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderNatGameAdView(showAdContainerSize);
            }
        });
    }

    private void renderNatGameAdView(NativeAdContainer.AdShowParams showAdContainerSize) {
        // Returns silently when no ad has been created or the Activity is gone, so a show before
        // startRequestAd renders nothing.
        if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        FrameLayout nativeAdLayout = new FrameLayout(ctx);
        MediaView imageView = new MediaView(ctx);
        TextView titleView = new TextView(ctx);
        titleView.setText(mNativeAd.getAdTitle());

        TextView descView = null;
        // The body text is optional: an empty body leaves descView null, and it is passed to the
        // builder as null.
        if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) {
            descView = new TextView(ctx);
            descView.setText(mNativeAd.getAdBodyText());
        }

        TextView actionView = new TextView(ctx);
        actionView.setText(mNativeAd.getAdCallToActionText());

        natGameAdContainer = new NativeAdContainer.Builder()
                .setNativeAdLayout(nativeAdLayout)
                .setImageView(imageView)
                .setCloseButtonLocation(9)
                .setTitleView(titleView)
                .setDescView(descView)
                .setActionView(actionView)
                .build();
        natGameAdContainer.render((Activity) ctx, showAdContainerSize, new NativeAdContainer.RenderListener() {
            @Override
            public void onRenderSuccess(NativeAdContainer.Builder builder) {
                // Interaction is registered only after a successful render, using the layout, the
                // media view and the click view the builder reports, with the third argument null.
                mNativeAd.registerViewForInteraction(nativeAdLayout, imageView, null, builder.getClickView());
            }

            @Override
            public void onRenderFailure() {
                log(" onRenderFailure ");
            }

            @Override
            public void close() {
                // Closing first clears the views through onFinishClearCache and then tells the
                // caller the ad was closed.
                onFinishClearCache();
                notifyCloseAd();
            }
        }, rootView);
    }
}
