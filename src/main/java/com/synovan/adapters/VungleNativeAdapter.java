/*
 * Loads and shows one Vungle native ad for the ad-platform adapter. startRequestAd reads the app
 * and placement ids, makes sure the SDK is initialised and then loads the ad on the UI thread. The
 * listener reports load, impression, click and errors to the base class. startShowAd builds title,
 * body, action and media views from the loaded ad, renders them through NativeAdContainer and
 * registers them with the ad. Closing releases the container and the ad views before the close is
 * reported.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtil;
import com.jh.view.NativeAdContainer;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

public class VungleNativeAdapter extends BaseAdAdapter {
    public static final int ADPLAT_ID = 196;//平台id
    private static final String TAG = "------Vungle Native Ad ";
    private NativeAd mNativeAd;
    private NativeAdContainer natGameAdContainer;
    /**
     * Set in startRequestAd and read by loadAd, which runs later on the UI thread.
     */
    private String placementId;

    public VungleNativeAdapter(RelativeLayout rootView, Context ctx, l1.AdLoadParams adLoadParams, l1.AdPlatConfig2 adPlatConfig, callback.AdStatusListener mInfo) {
        super(rootView, ctx, adLoadParams, adPlatConfig, mInfo);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    // 广告开始
    @Override
    public boolean startRequestAd() {
        // adIdVals holds the app id at index 0 and the placement id at index 1; for "app,place"
        // both are taken and any further parts are ignored.
        String idStr = adPlatConfig.adIdVals;
        String[] splits = idStr.split(",");
        if (splits.length < 2) {
            return false;
        }
        String appid = splits[0];
        placementId = splits[1];
        log("广告开始 appId：" + appid + " placementId:" + placementId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        // 加载
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // An uninitialised SDK starts initialisation with the app id and fails this attempt, so
        // the ad is only loaded by a later request.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, splits[0], null);
            log(" vungle not init");
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
        return true;
    }

    private void loadAd() {
        // Each load creates a new NativeAd that replaces the previous one, and the shared listener
        // receives its callbacks.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(adListener);
        mNativeAd.load(null);//未设置广告资源 null
    }

    @Override
    public void startShowAd(final NativeAdContainer.AdShowParams natGameAdLimitSize) {
        log(" startShowAd natGameAdLimitSize " + natGameAdLimitSize);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderNatGameAdView(natGameAdLimitSize);
            }
        });
    }

    private void renderNatGameAdView(NativeAdContainer.AdShowParams natGameAdLimitSize) {
        if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The frame layout is the ad root and the media view fills the image slot of the
        // container.
        FrameLayout frameLayout = new FrameLayout(ctx);
        MediaView mediaView = new MediaView(ctx);
        TextView titleView = new TextView(ctx); //标题
        titleView.setText(mNativeAd.getAdTitle());
        TextView descView = null;
        // A body view is only created when the ad has body text; otherwise null is passed to the
        // builder.
        if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) {
            descView = new TextView(ctx);//描述
            descView.setText(mNativeAd.getAdBodyText());
        }
        TextView actionView = new TextView(ctx);//行动按钮
        actionView.setText(mNativeAd.getAdCallToActionText());
        NativeAdContainer.Builder builder = new NativeAdContainer.Builder()
                .setNativeAdLayout(frameLayout).setCloseButtonLocation(9)   //注入控件
                .setImageView(mediaView)
                .setTitleView(titleView).setDescView(descView).setActionView(actionView);
        natGameAdContainer = builder.build();
        natGameAdContainer.render((Activity) ctx, natGameAdLimitSize, new NativeAdContainer.RenderListener() {
            @Override
            public void onRenderSuccess(NativeAdContainer.Builder builder) {
                log(" onRenderSuccess ");
                // The rendered frame layout, the media view and the builder's click view are
                // registered so the SDK can track impressions and clicks on them.
                mNativeAd.registerViewForInteraction(frameLayout, mediaView, null, builder.getClickView());
            }

            @Override
            public void onRenderFailure() {
                log(" onRenderFailure ");
            }

            @Override
            public void close() {
                onFinishClearCache();
                notifyCloseAd();
            }
        }, rootView);
    }

    /**
     * adapter 释放清理
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup is skipped entirely when there is no context.
        if (ctx == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }
                if (mNativeAd != null) {
                    mNativeAd.unregisterView();
                }
            }
        });
    }

    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // A load that completes after the timeout is ignored and no success is reported.
            if (isTimeOut) {
                return;
            }
            log(" onAdLoaded ");
            // A null ad gives an empty creative id.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log(" onAdStart ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log(" onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log(" onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log(" onAdFailedToLoad " + vungleError.getErrorMessage());
            // The SDK error code and message are forwarded unchanged as the load failure.
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A play failure is reported as a show error, not a load error.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }
    };
}
