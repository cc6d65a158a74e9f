/*
 * Turns a paid event on the regular interstitial into revenue reports, reading the manager's
 * config, adapter name and ad through the InterstitialLoadCallback when the event fires. A revenue
 * bean built from the value, platform id, adzCode and adapter name first passes through
 * AdsRevenueReporter with the config's priceFilterMap. If that allows it and the value is
 * positive, the eCPM goes to AdsManager and a formatted price is reported. The main Admob adapter
 * reports through the manager or ReportManager depending on the sub unit id; other adapters report
 * against a show id, or save the price under adzId when no show id exists.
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

class InterstitialPaidEventListener implements OnPaidEventListener {
    /**
     * Gives access to the manager whose fields are read on each paid event.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialPaidEventListener(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Null values are dropped with no bean and no report.
        if (null != adValue) {
            // The bean takes currency units, e.g. 750,000 micros gives 0.75.
            AdsRevenueReporter.AdsRevenueBean bean = new AdsRevenueReporter.AdsRevenueBean(
                    (double) adValue.getValueMicros() / 1000000d,
                    InterstitialAdManager.platformId,
                    loadCallback.adManager.mDAUInterstitialConfig.adzCode,
                    loadCallback.adManager.mIntersLoadName);
            bean.setPrecisionType(adValue.getPrecisionType());
            bean.setRotaMessage(loadCallback.adManager.mDAUInterstitialConfig.setId,
                    loadCallback.adManager.mDAUInterstitialConfig.flowGroupId,
                    loadCallback.adManager.mDAUInterstitialConfig.rotaId);
            // Main adapter: one creative id from the manager fills both the sdk and primary slots;
            // others get an sdk id from ReportManager by adzUnionIdVals.
            if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mIntersLoadName)) {
                bean.setCreativeIdSdk(loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialConfig));
                bean.setCreativeIdPrimary(loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialConfig));
            } else {
                bean.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals));
            }
            // Runs before the value check, so zero-value events reach the revenue reporter too;
            // false ends all reporting here.
            boolean isFanalyWrite = AdsRevenueReporter.getInstance().canReportAdmobPurchase(bean, loadCallback.adManager.mDAUInterstitialConfig.priceFilterMap);
            if (!isFanalyWrite) {
                return;
            }
            long value = adValue.getValueMicros();
            // Non-positive micros end here, skipping the eCPM callback and the price report.
            if (value <= 0) {
                return;
            }
            // eCPM in currency units with adzType, e.g. 4,000 micros becomes 0.004.
            AdsManager.getInstance().ecpmCallBack(loadCallback.adManager.mDAUInterstitialConfig.adzType, CommonUtils.toDouble(adValue.getValueMicros(), 0.0) / (double) 1000000);
            String price = CommonUtils.formatPrice(adValue.getValueMicros());
            if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mIntersLoadName)) {
                String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAd.getResponseInfo());
                // Empty or matching sub id is reported through the manager with a flag of 1; a
                // different sub id goes to ReportManager under that id.
                if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals)) {
                    loadCallback.adManager.reportPrice(loadCallback.adManager.mDAUInterstitialConfig, price, 1);
                } else {
                    ReportManager.getInstance().reportPrice(adpid, price, loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals);
                }
            } else {
                // Other adapters attach the price to the show id stored for adzId.
                String showid = ReportManager.getInstance().getShowIdValue(loadCallback.adManager.mDAUInterstitialConfig.adzId);
                if (!TextUtils.isEmpty(showid)) {
                    ReportManager.getInstance().reportPrice(showid, price, loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals);
                } else {
                    // Without a show id the price is saved under adzId rather than reported.
                    ReportManager.getInstance().saveShowPrice(loadCallback.adManager.mDAUInterstitialConfig.adzId, price);
                }
            }
        }
    }
}
