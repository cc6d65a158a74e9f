/*
 * Turns a paid event on the game-play interstitial into revenue reports, reading all state from
 * the GamePlayLoadCallback's adManager when the event arrives. A revenue bean is built from the
 * value, the platform id, the config's adzCode and the adapter class name, and AdsRevenueReporter
 * then decides with the config's priceFilterMap whether to go on. Past that gate and with a
 * positive value, the eCPM goes to AdsManager and a formatted price is reported. For the main
 * Admob adapter the price goes through the manager or ReportManager depending on the sub unit id;
 * for other adapters it goes against a stored show id, or is saved under adzId when none exists.
 */
package com.ads.manager;

import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.synovan.adapters.AdmobInitManager;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.AdsRevenueReporter;

class GamePlayPaidEventListener implements OnPaidEventListener {
/**
 * Source of the manager whose config, adapter name and ad are read on each paid event.
 */
final GamePlayLoadCallback loadCallback;

    GamePlayPaidEventListener(GamePlayLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // A null value is ignored entirely; no bean is built and nothing is reported.
        if (null != adValue) {
            // Micros are turned into currency units, e.g. 1,500,000 micros becomes 1.5.
            AdsRevenueReporter.AdsRevenueBean bean = new AdsRevenueReporter.AdsRevenueBean(
                    (double) adValue.getValueMicros() / 1000000d,
                    InterstitialAdManager.platformId,
                    loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzCode,
                    loadCallback.adManager.mGamePlayIntersLoadName);
            bean.setPrecisionType(adValue.getPrecisionType());
            bean.setRotaMessage(loadCallback.adManager.mDAUInterstitialGamePlayConfig.setId,
                    loadCallback.adManager.mDAUInterstitialGamePlayConfig.flowGroupId,
                    loadCallback.adManager.mDAUInterstitialGamePlayConfig.rotaId);
            // The main adapter takes the manager's creative id as both the sdk and the primary id;
            // other adapters get only an sdk id from ReportManager, keyed by adzUnionIdVals.
            if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mGamePlayIntersLoadName)) {
                bean.setCreativeIdSdk(loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialGamePlayConfig));
                bean.setCreativeIdPrimary(loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialGamePlayConfig));
            } else {
                bean.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals));
            }
            // The bean passes this gate before the value check, so it also sees zero-value events;
            // a false result stops every report below.
            boolean isFanalyWrite = AdsRevenueReporter.getInstance().canReportAdmobPurchase(bean, loadCallback.adManager.mDAUInterstitialGamePlayConfig.priceFilterMap);
            if (!isFanalyWrite) {
                return;
            }
            long value = adValue.getValueMicros();
            // Zero or negative micros stop here, after the revenue gate but before the eCPM
            // callback and the price report.
            if (value <= 0) {
                return;
            }
            // The eCPM is passed in currency units with the config's adzType, e.g. 2,500 micros
            // gives 0.0025.
            AdsManager.getInstance().ecpmCallBack(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzType, CommonUtils.toDouble(adValue.getValueMicros(), 0.0) / (double) 1000000);
            String price = CommonUtils.formatPrice(adValue.getValueMicros());
            if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mGamePlayIntersLoadName)) {
                String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAdGamePlay.getResponseInfo());
                if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                    // Empty or matching sub id is treated as the main unit and reported through
                    // the manager; any other sub id is reported through ReportManager under that
                    // id.
                    loadCallback.adManager.reportPrice(loadCallback.adManager.mDAUInterstitialGamePlayConfig, price, 1);
                } else {
                    ReportManager.getInstance().reportPrice(adpid, price, loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                }
            } else {
                // Non-Admob adapters tie the price to a show id looked up by the config's adzId.
                String showid = ReportManager.getInstance().getShowIdValue(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzId);
                if (!TextUtils.isEmpty(showid)) {
                    ReportManager.getInstance().reportPrice(showid, price, loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                } else {
                    // With no show id yet, the price is kept under adzId instead of being
                    // reported.
                    ReportManager.getInstance().saveShowPrice(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzId, price);
                }
            }
        }
    }
}
