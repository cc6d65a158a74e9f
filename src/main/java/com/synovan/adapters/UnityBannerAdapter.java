/*
 * Loads a fixed 320 by 50 Unity banner and hands the loaded view to the base class for display.
 * startRequestAd starts SDK initialisation first if needed and returns false in that case, so the
 * load happens on a later request. The listener stores the loaded view in loadAdView, and
 * startShowAd adds it on the UI thread.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import callback.AdTimeoutListener;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;

public class UnityBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 642;
    /**
     * Set by onBannerLoaded; startShowAd adds it only when it is non-null.
     */
    private BannerView loadAdView;

    private String placementId = null;

    /**
     * Created on each request; onFinishClearCache removes its listener, destroys it and clears the
     * field.
     */
    private BannerView mBannerView;

    public UnityBannerAdapter(ViewGroup banner, Context context, AdPlatConfig adPlatConfig, AdPlatConfig2 platConfig2, AdTimeoutListener adListener) {
        super(banner, context, adPlatConfig, platConfig2, adListener);

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + msg);
    }

    @Override
    public void onFinishClearCache() {
        if (mBannerView != null) {
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }
    }


    @Override
    public boolean startRequestAd() {
        String adIdVals = adPlatConfig.adIdVals;
        final String[] adIdValsArray = adIdVals.split(",");
        // both the app id and the placement id are required
        if (adIdValsArray.length < 2) {
            return false;
        }

        final String appId = adIdValsArray[0];
        // "app1,banner1" gives app id "app1" and placement "banner1"; further entries are ignored.
        placementId = adIdValsArray[1];


        // While the SDK is not initialised, only init is started and false is returned, so the
        // caller must request again once init is done.
        if (!UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().initSDK(ctx, appId, null);

            return false;
        }

        log("广告开始请求 placementId:" + placementId);

        // ctx is cast to Activity here without the null or finishing check that startShowAd makes.
        mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();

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
                if (loadAdView != null) {
                    addAdView(loadAdView);
                }
            }
        });
    }
    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerClick(BannerView bannerAdView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            // The error enum's ordinal serves as the numeric failure code.
            notifyRequestAdFail(errorInfo.errorCode.ordinal(), errorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            log("onBannerLeftApplication :");
            // Leaving the application is reported as a click as well.
            notifyClickAd();
        }

        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            // A null view is ignored, so neither success nor failure is reported for it.
            if (bannerAdView == null) {
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerAdView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
            log("onBannerShown :");
            notifyShowAd();
        }
    };
}
