/*
 * Loads a Vungle banner for the shared banner slot and relays its SDK events to the
 * BannerAdapterBase notify methods. startRequestAd reads the app id and placement id from the
 * comma-separated config, makes sure the SDK is initialised, and then creates and loads a
 * VungleBannerView that reports to bannerAdListener. startShowAd later adds that view on the UI
 * thread, and onFinishClearCache detaches it and releases it.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtil;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;

public class VungleBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_ID = 111;
    /**
     * Second entry of adIdVals, kept in a field between calls.
     */
    private String placementId = null;
    private VungleBannerView adViewAd;

    /**
     * Load results decide success or failure of the request, impressions and clicks are reported
     * as show and click, and play failures as show errors; the other events are only logged.
     */
    BannerAdListener bannerAdListener = new BannerAdListener() {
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
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // An absent ad yields an empty creative id.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }
    };

    public VungleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig cfg, AdPlatConfig2 cfg2, AdTimeoutListener listener) {
        super(viewGroup, context, cfg, cfg2, listener);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String adIds = adPlatConfig.adIdVals;
        // For example "APP,PLC" gives appId APP and placement PLC; a single entry is rejected by
        // the length check.
        String[] adsArr = adIds.split(",");
        if (adsArr.length < 2) {
            return false;
        }
        String appId = adsArr[0];

        placementId = adsArr[1];

        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // An uninitialised SDK triggers initialisation and fails this request; a later request can
        // load once initialisation is done.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adsArr[0], null);
            log(" vungle not init");
            return false;
        }

        // Each successful request replaces adViewAd with a new standard-size banner.
        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        adViewAd.setAdListener(bannerAdListener);
        adViewAd.load(null);
        return true;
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
                // Showing is a no-op if no banner was created or it has already been cleared.
                if (adViewAd != null) {
                    addAdView(adViewAd);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (adViewAd != null) {
            // The view is removed from its container before finishAd so no finished banner stays
            // attached.
            if (rootView != null) {
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }

    //Log
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
