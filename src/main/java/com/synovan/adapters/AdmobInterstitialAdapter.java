/*
 * Loads and shows an interstitial through the Google Mobile Ads SDK for one placement ID, and
 * reports requests, prices, shows, clicks and closes. startRequestAd takes the first configured
 * ID, initializes the SDK and starts the load on the UI thread. mInterAdLoadListener then stores
 * the ad and decides whether the load counts as a main AdMob result or as a mediated or
 * sub-placement one. It also attaches the paid-event and full-screen callbacks. Flags such as
 * interstialLoaded, isShow and isClick are reset on each request, so each load reports at most one
 * success, show and click. isLoaded combines the load flag with the one-hour expiry check in
 * isReadyShow.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.AdsRevenueReporter;
import com.jh.utils.LogUtil;

import l1.AdConfig;
import l1.AdNetworkConfig;
import l1.AdPlatConfig2;
import callback.AdObjectListener;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 108;
    /**
     * Maximum age in seconds of a loaded main-network ad before isReadyShow rejects it.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    private InterstitialAd mInterstitialAd;
    private AdNetworkConfig adNetworkConfig;
    private boolean interstialLoaded = false;
    private boolean isShow = false;
    private boolean isClick = false;
    private String mPid;
    /**
     * Load time in seconds since the epoch; it stays 0 for mediated ads, so the expiry check in
     * isReadyShow is skipped for them.
     */
    private long mInterLoadedTime = 0l;
    /**
     * Mediation adapter class name from the response; it decides main versus mediated routing in
     * the load, paid-event and show-fail callbacks.
     */
    private String mIntersLoadName = "";
    /**
     * Last accepted paid value in currency units, returned by getSDKPrice.
     */
    private double ecpm;

    public AdmobInterstitialAdapter(Context ctx, AdConfig dt, AdPlatConfig2 adPlatConfig, AdObjectListener adObjectListener) {
        super(ctx, dt, adPlatConfig, adObjectListener);
    }

    private void log(String str) {
    }

    /**
     * Resets the per-request flags, then uses only the first comma-separated ID, e.g. "a,b" gives
     * mPid "a". It returns false without loading when that ID is empty, and returns true once
     * initialization has started, before any load result.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIds = adIdVal.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        ecpm = 0.0;
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        AdmobInitManager.getInstance().initSDK(ctx, "", new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object obj) {
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                // ctx must be an Activity, since the cast throws otherwise; a finishing Activity
                // ends the attempt with no fail notification.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before each load so getAdNetworkConfig returns nothing stale
                        // until onAdLoaded sets the child config for this response.
                        adNetworkConfig = null;
                        ReportManager.getInstance().cleanCreativeId(mPid);
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                        setRotaRequestTime();
                        reportUnionRequest();
                    }
                });
            }

            @Override
            public void onInitFail(Object obj) {
                notifyRequestAdFail(-999, "init fail");
            }
        });
        return true;
    }

    /**
     * Builds the request from the ad zone config and the current mPid, so mPid must be set before
     * this is called.
     */
    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequestWithBundle(ctx, null, adzConfig, mPid);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Both conditions must hold: a cleared cache or a main ad older than one hour reports not
        // loaded.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                    // When the response was served by a different sub placement, a show timeout is
                    // posted for that placement before showing.
                    if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                        ReportManager.getInstance().postShowTimeOut(subAdmobPid, mPid);
                    }
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        //超时时调用
        log(" requestTimeOut");
        finish();
    }

    @Override
    public double getSDKPrice() {
        // Returns the paid-event value only under the request rules checked in
        // needReturnRealPrice; otherwise it returns 0 even after paid events.
        return needReturnRealPrice() ? ecpm : 0d;
    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return adNetworkConfig;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Marks data as reportable so reportRequestAd counts this failed request;
            // sub-placement request data is reported before the failure is notified.
            interstialLoaded = false;
            //失败时调用
            canReportData = true;
            reportRequestAd();
            AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), mPid);
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
            //加载成功时调用
            if (interstialLoaded) {
                return;
            }
            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = interstitialAd;
            if (mInterstitialAd.getResponseInfo() != null) {
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                log(" creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            log("  Loaded name : " + mIntersLoadName);
            adNetworkConfig = ReportManager.getInstance().getLoadChildConfig(mPid);
            // Mediated adapters never count as main requests and skip the expiry check. A main
            // AdMob response counts only if no sub placement served it or the sub ID equals mPid;
            // a different sub ID sets canReportData to false.
            if (!AdNameUtils.isAdmobMainClassName(mIntersLoadName)) {
                canReportData = false;
                mInterLoadedTime = 0l;
            } else {
                String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(mPid)) {
                    canReportData = true;
                    reportRequestAd();
                } else {
                    canReportData = false;
                }
                mInterLoadedTime = System.currentTimeMillis() / 1000;
            }
            // When the request was not counted above, the main response status decides whether a
            // request with a fixed value is still reported; REQUEST and other statuses report
            // nothing here.
            if (!canReportData) {
                AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mInterstitialAd.getResponseInfo(), mPid);
                if (mainResponse != AdmobManager.MainResponse.REQUEST) {
                    if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(0.002);
                    }
                }
            }
            AdmobManager.getInstance().reportSubAdmobRequest(mInterstitialAd.getResponseInfo(), mPid);
            notifyRequestAdSuccess();
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());


                    // Converts micros to currency units, e.g. 2,500,000 micros gives 2.5.
                    double value = adValue.getValueMicros() / 1000000d;
                    AdsRevenueReporter.AdsRevenueBean bean = new AdsRevenueReporter.AdsRevenueBean(value, adPlatConfig.platId, adzConfig.adzCode, mIntersLoadName);
                    bean.setPrecisionType(adValue.getPrecisionType());
                    bean.setSecond_price_max(getMaxSecondPrice());
                    bean.setSecond_price_backup(getMaxSecondPriceBackUp());
                    bean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                    if (AdNameUtils.isAdmobMainClassName(mIntersLoadName)) {
                        bean.setCreativeIdPrimary(creativeId);
                        bean.setCreativeIdSdk(creativeId);
                    } else {
                        bean.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(mPid));
                    }
                    // Events rejected by the price filter, or with a zero or negative value, stop
                    // here, so ecpm and all price reports only reflect accepted positive values.
                    boolean result = AdsRevenueReporter.getInstance().canReportAdmobPurchase(bean, adzConfig.priceFilterMap);
                    if (!result) return;
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    ecpm = value;
                    // Non-bidding placements also store the value for user value grouping.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(value);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000d);

                    String price = CommonUtils.formatPrice(adValue.getValueMicros());
                    // A main ad on its own placement reports through reportAdvPrice, and a main ad
                    // served by a sub placement reports against that sub ID. A mediated ad reports
                    // against the show ID recorded for the ad zone, or saves the price for that
                    // zone when none is recorded yet.
                    if (AdNameUtils.isAdmobMainClassName(mIntersLoadName)) {
                        String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(mPid)) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager.getInstance().reportPrice(subAdmobPid, price, mPid);
                        }
                    } else {
                        String showIdAdmobPid = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                        if (!TextUtils.isEmpty(showIdAdmobPid)) {
                            ReportManager.getInstance().reportPrice(showIdAdmobPid, price, mPid);
                        } else {
                            ReportManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                        }
                    }
                    reportUnionAdvPrice(price);
                }
            });
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    // isClick limits click reporting to once per load; later clicks only log.
                    if (!isClick) {
                        notifyClickAd();
                        String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            ReportManager.getInstance().reportClickAd(subAdmobPid, creativeId, mPid);
                        }
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    notifyCloseAd();
                    String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                        ReportManager.getInstance().reportCloseAd(subAdmobPid, mPid);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log(" onAdFailedToShowFullScreenContent");
                    // isMain stays false for mediated ads and for sub-placement responses;
                    // sub-placement responses report their own show error first.
                    boolean isMain = false;
                    if (AdNameUtils.isAdmobMainClassName(mIntersLoadName)) {
                        String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(mPid)) {
                            isMain = true;
                        } else {
                            ReportManager.getInstance().reportShowAdAdError(subAdmobPid, adError.getCode(), adError.getMessage(), mPid);
                        }
                    }
                    setShowFailMainPlat(isMain);
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log(" onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log(" Opened");
                    // isShow keeps repeated open callbacks from reporting more than one show per
                    // load.
                    if (!isShow) {
                        notifyShowAd();
                        String subAdmobPid = AdmobInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            ReportManager.getInstance().reportShowAd(subAdmobPid, creativeId, mPid);
                        }
                        isShow = true;
                    }
                }
            });
        }
    };

    /**
     * For example, an ad loaded at 1,000 s and checked at 4,700 s gives 3,700, which is above
     * 3,600, so this returns false. A load time of 0 always passes.
     */
    private boolean isReadyShow() {
        long showTime = System.currentTimeMillis() / 1000 - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + showTime);
        if (mInterLoadedTime != 0 && showTime > ONE_HOUR_TIME) {
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    // 当打开该功能时，返回真实的价格
    private boolean needReturnRealPrice() {
        return adzConfig.reqOpzRule == 777 || adzConfig.reqOpzRule == 168;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }
}
