/*
 * Requests an interstitial through LevelPlay mediation and relays its load, display, click and
 * close events to the base adapter. startRequestAd reads an app key and unit id from the config
 * and starts SDK init through LevelPlaySdkManager. On init success, loadIronAds builds and loads
 * the ad. The listener callbacks fill shared fields (ecpm, adNetWorkName, childPlacementId,
 * mVirIds, canReportData) that the getters and the reporting calls read later. startShowAd is
 * meant to follow a successful load: it saves the bidding price, registers a one-shot impression
 * listener that reports revenue, then shows the ad on the UI thread if it is ready.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.CommonUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.AdsRevenueReporter;
import com.jh.utils.AdsRevenueReporter.AdsRevenueBean;
import com.jh.utils.IrsManager;
import com.jh.utils.LogUtil;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * levelplay聚合api-Interstitial
 */
public class LevelPlayInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Resolved in parseAdInfo for the child placement that filled, and returned by
     * getAdNetworkConfig; it stays null until some ad info has arrived.
     */
    private l1.AdNetworkConfig mVirIds = null;
    private String childPlacementId; //分发到第三方的广告位
    private String unitId;
    /**
     * Filled only when isErrorMetaPrice corrected the price for a load, and cleared before every
     * load.
     */
    private String adNetWorkName = ""; //缓存的第三方广告网络名称
    /**
     * Revenue from the last onAdLoaded, possibly raised to the configured price by
     * isErrorMetaPrice, and reset to 0 before every load.
     */
    private double ecpm = 0.0; //缓存的ecpm
    public static final int ADPLAT_ID = 734;
    private LevelPlayInterstitialAd mInterstitialAd;
    /**
     * Guard so that only the first impression callback after each startShowAd reports revenue.
     */
    private boolean isReportPrice = false;
    private static final String META_NETWORK = "facebook";

    public LevelPlayInterstitialAdapter(Context ctx, l1.AdConfig adConfig, l1.AdPlatConfig2 adPlatConfig,
                                        callback.AdObjectListener adListener) {
        super(ctx, adConfig, adPlatConfig, adListener);
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected l1.AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public double getSDKPrice() {
        // A negative cached revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay Inter " + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appKey,unitId", for example "k1,u1" gives appKey k1 and unitId
        // u1; a value without a comma splits to one entry and the request is refused.
        String[] param = adPlatConfig.adIdVals.split(",");
        if (param.length < 2) {
            return false;
        }
        String appKey = param[0];
        unitId = param[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);
        // ctx is cast to Activity here and in every other callback, so the adapter requires an
        // Activity context; a different context type would throw ClassCastException.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (LevelPlaySdkManager.getInstance().isDemandMode()) {
            return false;
        }

        // Returning true only means the request was started; the load runs later, after init. The
        // timeout check in the callback stops a late init from loading after the request has
        // expired.
        LevelPlaySdkManager.getInstance().initIronsourceJhSDK(ctx, appKey, new LevelPlaySdkManager.InitListener() {
            @Override
            public void onInitSuccess() {
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                loadIronAds();
            }
        });
        return true;
    }

    private void loadIronAds() {
        // Cleared so that values from an earlier fill cannot leak into the price or network name
        // of this load.
        ecpm = 0.0;
        adNetWorkName = "";

        LevelPlayInterstitialAd.Config.Builder build = new LevelPlayInterstitialAd.Config.Builder();
        if (adPlatConfig.price > 0) {
            // The configured price is scaled by 1000 for the floor, for example price 0.002 gives
            // a floor of 2.0; a price of 0 or less sets no floor.
            build.setBidFloor(adPlatConfig.price * 1000);
        }
        LevelPlayInterstitialAd.Config config = build.build();
        mInterstitialAd = new LevelPlayInterstitialAd(unitId, config);
        mInterstitialAd.setListener(adListener);
        setRotaRequestTime();
        reportUnionRequest();
        // Clears the cached creative id for this unit, so the id read at impression for a non-main
        // fill belongs to this load.
        ReportManager.getInstance().cleanCreativeId(unitId);
        mInterstitialAd.loadAd();
    }

    LevelPlayInterstitialAdListener adListener = new LevelPlayInterstitialAdListener() {
        @Override
        public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());

            // Failures that arrive after timeout, or after the activity is closing, are dropped
            // without notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            reportRequestAd();
            notifyRequestAdFail(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdLoaded ");
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // parseAdInfo runs first so that childPlacementId and canReportData match this fill
            // before the value event and the success notification use them.
            parseAdInfo(levelPlayAdInfo);
            ecpm = levelPlayAdInfo.getRevenue();
            if (isErrorMetaPrice(levelPlayAdInfo.getAdNetwork())) {
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(levelPlayAdInfo.getAdNetwork(), childPlacementId,levelPlayAdInfo.getRevenue());
                adNetWorkName = levelPlayAdInfo.getAdNetwork();
            }
            setCreativeId(levelPlayAdInfo.getCreativeId());
            // Sets canReportData and reports the request only when the main LevelPlay network
            // filled.
            setWFPlatformId(levelPlayAdInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayed");
            parseAdInfo(levelPlayAdInfo);
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayFailed");
            parseAdInfo(levelPlayAdInfo);
            // Tells the base adapter whether the failed fill belonged to the main network.
            setShowFailMainPlat(AdNameUtils.isLevelPlayMainNetworkName(levelPlayAdInfo.getAdNetwork()));//命中主广告
            notifyShowAdError(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdInfoChanged");
            parseAdInfo(levelPlayAdInfo);
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }
    };

    /**
     * Maps the filling network and instance to a child placement id and its network config through
     * IrsManager. It sets canReportData to true only when the main LevelPlay network filled. It
     * runs on load, display, display failure and info change, so these fields track the latest ad
     * info.
     */
    private void parseAdInfo(LevelPlayAdInfo adInfo) {
        log("notifyIronAdLoad adInfo: " + adInfo.toString());
        log("onInterAdLoaded network " + adInfo.getAdNetwork()
                + " adUnit " + adInfo.getAdFormat()
                + " instanceName " + adInfo.getInstanceName()
                + " instanceId " + adInfo.getInstanceId()
                + " Revenue " + adInfo.getRevenue());
        childPlacementId = IrsManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, false);
        // 第三方sdk的配置从全局获取
        mVirIds = IrsManager.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
        if (AdNameUtils.isLevelPlayMainNetworkName(adInfo.getAdNetwork())) {//主平台SDK填充的情况
            canReportData = true;
        } else { //作为第三方sdk
            canReportData = false;
        }
    }

    private void setWFPlatformId(String network) {
        if (AdNameUtils.isLevelPlayMainNetworkName(network)) {//主平台SDK填充的情况
            canReportData = true;
            reportRequestAd();
        }else {
            canReportData = false;
        }
    }

    /**
     * When a META_NETWORK fill reports revenue below the configured price, ecpm is raised to that
     * price. For example, price 1.5 and revenue 0.8 give ecpm 1.5 and return true. The network
     * name match ignores case.
     */
    private boolean isErrorMetaPrice(String network) {
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(network)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Records the winning and losing bid data for the child placement before the ad is
        // displayed.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Resets the guard so that this show's first impression is reported.
        isReportPrice = false;
        LevelPlaySdkManager.getInstance().registerImpressionDataListener(unitId,new LevelPlaySdkManager.ImpressionListener() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData levelPlayImpressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + levelPlayImpressionData.toString());

                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, levelPlayImpressionData.getRevenue());
                String passbackAdNetwork = levelPlayImpressionData.getAdNetwork();
                boolean isAdvPrice = AdNameUtils.isLevelPlayMainNetworkName(passbackAdNetwork);
                // Zero or negative revenue skips the price reports, but it is still passed to the
                // revenue reporter below.
                if (levelPlayImpressionData.getRevenue() > 0) {
                    // Revenue is scaled by 1E06 before formatting, for example 0.0025 becomes
                    // 2500.
                    String price = CommonUtils.formatDouble(levelPlayImpressionData.getRevenue() * 1E06);
                    // A main-network fill is reported as this platform's own price; any other
                    // network is reported against its child placement.
                    if (isAdvPrice) { //主平台SDK填充的情况
                        reportAdvPrice(price, 1);
                    }else {
                        ReportManager.getInstance().reportPrice(childPlacementId, price, unitId);
                    }

                    reportUnionAdvPrice(price);
                }
                AdsRevenueBean adsRevenueBean = new AdsRevenueBean(levelPlayImpressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, passbackAdNetwork);
                adsRevenueBean.setPrecisionTypeStr(levelPlayImpressionData.getPrecision());
                adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
                adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
                // A main-network fill uses the creative id set at load; other networks use the id
                // cached in ReportManager for this unit.
                if (isAdvPrice) {
                    adsRevenueBean.setCreativeIdSdk(creativeId);
                }else {//作为第三方sdk，获取广告创意id
                    adsRevenueBean.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(unitId));
                }
                AdsRevenueReporter.getInstance().reportIrsAppPurchase(adsRevenueBean);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no callback follows.
                if(mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }
}
