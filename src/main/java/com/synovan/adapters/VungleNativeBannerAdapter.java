/*
 * Loads a Vungle native ad and shows it as a banner built with NativeBannerView. startRequestAd
 * checks the ids and the SDK state, then loadAd creates a new NativeAd that uses nativeAdListener,
 * and the listener reports success only for an ad with a title. Rendering waits until startShowAd,
 * which builds the layout on the UI thread, registers it for clicks and adds it to the container.
 * mNativeAd and mBannerLayout are shared between these steps, and onFinishClearCache releases
 * them.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.VideoPromotionChecker;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;

public class VungleNativeBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_ID = 196;
    private static final String TAG = "------Vungle Native Banner ";
    private NativeAd mNativeAd;
    /**
     * Container of the rendered banner, kept so that onFinishClearCache can remove it from
     * rootView.
     */
    private FrameLayout mBannerLayout;
    /**
     * Second adIdVals entry, saved by startRequestAd for use in loadAd.
     */
    private String placementId;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context,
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
                    // Only an ad with a non-empty title is rendered, the same rule onAdLoaded
                    // applies for success.
                    if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                        renderBannerView();
                    }
                }
            });
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String id = adPlatConfig.adIdVals;
        String[] sId = id.split(",");
        // At least two comma-separated entries are needed: entry 0 is the key passed to SDK init
        // and entry 1 is the placement id, and both must be non-empty.
        if (sId.length < 2) {
            return false;
        }
        String appkey = sId[0];
        placementId = sId[1];
        log("广告开始" + " appId：" + appkey + " placementId:" + placementId);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // When the SDK is not initialized yet, initialization starts and this attempt returns
        // false without loading.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, sId[0], null);
            log(" vungle not init");
            return false;
        }
        loadAd();

        return true;
    }

    private void loadAd() {
        // Each request builds a new NativeAd that replaces any earlier one, and the listener is
        // set before load.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(nativeAdListener);
        mNativeAd.load(null);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The rendered layout is taken out of rootView and the ad's views are unregistered before
        // the ad is dropped.
        if (rootView != null && mBannerLayout != null) {
            rootView.removeView(mBannerLayout);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
        }

        // Playback errors are reported as show errors, not as request failures.
        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded before the title check, so it is set even when the load
            // is then reported as failed.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            // Success requires a non-empty title. With an empty title a request failure is
            // reported.
            if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "empty ad title");
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

    private void renderBannerView() {
        // Builds the banner from the ad's title, body and call-to-action text, with a media area
        // 100 dp wide and 56 dp high.
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);

        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        NativeBannerView nativeBannerView = builder.setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(VideoPromotionChecker.dpToPx(ctx, 56.0F))
                .setMediaW(VideoPromotionChecker.dpToPx(ctx, 100.0F))
                .build(ctx);

        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeAdView) {
                log("onRenderSuccess ");
                // The whole layout is the only clickable view; it is registered only after
                // rendering succeeds and before the view is added.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mBannerLayout);
                mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                addAdView(nativeAdView);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                log("onRenderFail ");
                // A render failure at show time is reported through notifyRequestAdFail.
                notifyRequestAdFail(-999, errorMsg);
            }
        });

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
