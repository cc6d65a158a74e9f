/*
 * Loads and displays an AdMob anchored adaptive banner, and reports load, impression, click and
 * close events to BannerAdapterBase through its notify methods. startRequestAd builds the AdView
 * on the UI thread, sizes it from the screen orientation and records its pixel height. startShowAd
 * must come after that, because it places the same AdView using that height and does nothing while
 * no AdView exists. The shared flags mRequestBack and mHasBannerClick let the listener report each
 * request's outcome once and each loaded ad's click once. onFinishClearCache detaches and destroys
 * the AdView, so the next request starts from a new one.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.common.common.utils.VideoPromotionChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.LogUtil;

import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import callback.AdTimeoutListener;

public class AdmobBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_ID2 = 881;
    public final static int ADPLAT_ID = 807;
    private AdView mBanner = null;
    private String mPid;
    /**
     * True once a click has been reported for the current loaded ad; onAdLoaded resets it, so
     * onAdClicked and onAdOpened together lead to a single notifyClickAd.
     */
    private boolean mHasBannerClick = false;
    /**
     * Set false when a request starts and set true by whichever of onAdLoaded or onAdFailedToLoad
     * runs first, so only one outcome per request reaches the base class.
     */
    private boolean mRequestBack = false;
    /**
     * Pixel height of the chosen AdSize; the request runnable fills it in and startShowAd uses it
     * as the layout height.
     */
    private int mBannerHeight;

    public AdmobBannerAdapter(ViewGroup viewGroup,
                              Context context, AdPlatConfig adPlatConfig, AdPlatConfig2 adPlatConfig2,
                              AdTimeoutListener adTimeoutListener) {
        super(viewGroup, context, adPlatConfig, adPlatConfig2, adTimeoutListener);
    }

    /** 向第三方请求广告，在此调用第三方请求广告的代码，成功或者失败都需要调用父类方法notifyRequestAdSuccess或notifyRequestAdFail **/
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        String id = adPlatConfig.adIdVals;
        String[] sId = id.split(",");
        if (sId.length >= 2) {
            // Only the first two comma-separated entries form the ad unit id, joined back with a
            // comma: for adIdVals "a,b,c", mPid becomes "a,b". Fewer than two entries fall through
            // to return false.
            mPid = sId[0] + "," + sId[1];
            log("pid : " + mPid);

            if (TextUtils.isEmpty(mPid) || (ctx == null || ((Activity) ctx).isFinishing())) {
                return false;
            }

            // When AdMob is not initialized yet, this call only starts initialization and reports
            // that no request was made; a later call can go ahead once isInit returns true.
            if (!AdmobInitManager.getInstance().isInit()) {
                AdmobInitManager.getInstance().initSDK(ctx, "", null);
                return false;
            }

            // Cleared before the runnable is posted so that callbacks from the new AdView are
            // accepted.
            mRequestBack = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBanner = new AdView(ctx);
                    mBanner.setAdUnitId(mPid);
                    AdSize adSize = null;
                    // Portrait uses the full screen width, converted to dp by getAdSize; landscape
                    // asks for a 360 dp wide anchored banner, which matches the 360 dp width used
                    // in startShowAd.
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int width = VideoPromotionChecker.getScreenWidth(ctx);
                        adSize = getAdSize(width);
                    } else {
                        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                    }
                    mBanner.setAdSize(adSize);
                    mBanner.setAdListener(bannerListener);

                    mBanner.loadAd(getRequest(ctx));
                    // The height is read from the resolved AdSize because the view has not been
                    // laid out yet.
                    mBannerHeight = adSize.getHeightInPixels(ctx);
                    LogUtil.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Turns a pixel width into dp for the adaptive size: the width is capped at 1536 px, then
     * divided by the display density and truncated. Example: 1080 px at density 2.75 gives 392 dp;
     * 2000 px at density 2.0 is capped to 1536 and gives 768 dp.
     */
    private AdSize getAdSize(int width) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        if (width > 1536) {
            width = 1536;
        }
        float adWidthPixels = (float) width;
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.ctx, adWidth);
        return adSize;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Runs on the UI thread; if the request runnable has not created mBanner yet, nothing is
        // added.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // 广告条最好运行在ui线程
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBanner == null) {
                        return;
                    }
                    // 竖屏时宽度为屏宽，横屏时宽度为360dp，高度为广告条高度，水平居中
                    RelativeLayout.LayoutParams lp;
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                mBannerHeight);
                    } else {
                        lp = new RelativeLayout.LayoutParams(
                                VideoPromotionChecker.dpToPx(ctx, 360.0F),
                                mBannerHeight);
                    }
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The bottom margin is read from AdPlatRegistry at show time, not at request
                    // time.
                    lp.bottomMargin = AdPlatRegistry.getAdmobBannerBottomMargin();
                    addAdView(mBanner, lp);
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        // The view is removed from its parent, then its listener is cleared before destroy, so the
        // destroyed AdView sends no further events to this adapter.
        if (rootView != null && mBanner != null) {
            rootView.removeView(mBanner);
        }
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    /** 如果第三方有生命周期需要处理的话，可以在这里调用，一般需要处理需要在Activity/Fragment生命周期中调用的方法 **/
    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    /**
     * Building the request is handed to AdmobManager, together with the current ad unit id.
     */
    private AdRequest getRequest(Context context) {
        return AdmobManager.getInstance().getRequest(context, null, mPid);
    }

    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError p1) {
            // Ignored once the request already has an outcome, so a failure cannot follow an
            // outcome that was already reported.
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("FailedToLoad = " + p1.getCode() + " " + p1.getMessage());
            notifyRequestAdFail(p1.getCode(), p1.getMessage());
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            // onAdOpened makes the same check, so the click is reported once even if both
            // callbacks fire.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded() {
            // A load that arrives after onFinishClearCache cleared mBanner, or after the outcome
            // was already reported, is dropped.
            if (mBanner == null || mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            // When a ResponseInfo exists, its response id is stored as the creative id.
            if (mBanner.getResponseInfo() != null) {
                String creativeId = mBanner.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }
    };

    /**
     * Debug log line, prefixed with the platform id.
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------A4g Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
