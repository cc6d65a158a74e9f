/*
 * Handles the result of a regular Admob interstitial load for InterstitialAdManager by writing
 * into the manager's shared fields. Both outcomes first remove the pending InterTimeDownRunnable
 * from the manager's handler. On success it stores the ad, its adapter class name and its response
 * id, marks the interstitial as loaded, tells the listener, and files request reports. It then
 * attaches the paid-event and full-screen callbacks, which later read those same fields through
 * this object. On failure it tells the listener, files failure reports and asks the manager to
 * reload.
 */
package com.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.synovan.adapters.AdmobManager;
import com.synovan.adapters.AdmobInitManager;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.LogUtil;

import callback.RewardAdListener;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
/**
 * Shared with the paid-event and full-screen callbacks created on load, which reach the manager
 * through this field.
 */
final InterstitialAdManager adManager;
    /**
     * Receives load, load-failure, show and click notices, each keyed by the config's adzCode.
     */
    final RewardAdListener listener;

    InterstitialLoadCallback(InterstitialAdManager adManager, RewardAdListener listener) {
this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // When the handler is null there is nothing to cancel and loading goes on.
        if (adManager.mHandler != null) {
            adManager.mHandler.removeCallbacks(adManager.InterTimeDownRunnable);
        }
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        adManager.mInterstitialAd = interstitialAd;
        // Reset first so a null response info leaves an empty name rather than the name from an
        // earlier ad.
        adManager.mIntersLoadName = "";
        if (adManager.mInterstitialAd.getResponseInfo() != null) {
            adManager.mIntersLoadName = adManager.mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            // The response id is kept per config object in creativeIdMap.
            adManager.creativeIdMap.put(adManager.mDAUInterstitialConfig, adManager.mInterstitialAd.getResponseInfo().getResponseId());
        }
        LogUtil.LogDByDebug("Admob Interstitial Loaded name : " + adManager.mIntersLoadName);
        // Set before the listener runs, so code reached from onAdLoad already sees the ad as
        // loaded.
        adManager.mInterload = true;
        listener.onAdLoad(adManager.mDAUInterstitialConfig.adzCode);
        adManager.reportRotaRequestAdSuccess(adManager.mDAUInterstitialConfig, adManager.interStartTime);
        // The pid comes from the manager and adzUnionIdVals; its child config from ReportManager
        // is stored per config.
        String adpid = adManager.getAdmobPid(adManager.mDAUInterstitialConfig.adzUnionIdVals);
        adManager.networkPlatConfigs.put(adManager.mDAUInterstitialConfig, ReportManager.getInstance().getLoadChildConfig(adpid));
        // Served by the main Admob unit itself, not by a sub unit
        boolean isMainUnit = false;
        // isMainUnit is true only for the main Admob adapter with an empty or matching sub id; any
        // other adapter leaves it false.
        if (AdNameUtils.isAdmobMainClassName(adManager.mIntersLoadName)) {
            String subid = AdmobInitManager.getInstance().getSubAdmobPid(adManager.mInterstitialAd.getResponseInfo());
            isMainUnit = TextUtils.isEmpty(subid) || subid.equals(adManager.mDAUInterstitialConfig.adzUnionIdVals);
        }
        if (!isMainUnit) {
            // For sub units and other adapters: REQUEST files nothing, RESPONSE files a request
            // report with 0.002, and any other state files nothing here.
            AdmobManager.MainResponse state = AdmobManager.getInstance().getContainMainResponse(adManager.mInterstitialAd.getResponseInfo(), adpid);
            if (state == AdmobManager.MainResponse.REQUEST) {

            } else if (state == AdmobManager.MainResponse.RESPONSE) {
                adManager.reportRequestAd(adManager.mDAUInterstitialConfig, 0.002);
            }
        } else {
            // The main unit gets a plain request report plus a success report timed from
            // interStartTime.
            adManager.reportRequestAd(adManager.mDAUInterstitialConfig);
            adManager.reportRequestAdScucess(adManager.mDAUInterstitialConfig, adManager.interStartTime);

        }
        // Filed on every successful load, whether or not it came from the main unit.
        AdmobManager.getInstance().reportSubAdmobRequest(adManager.mInterstitialAd.getResponseInfo(), adpid);
        adManager.reportRotaRequestAd(adManager.mDAUInterstitialConfig);
        // Attached last, after all fields above are set, because both callbacks read them through
        // this object when their events fire.
        adManager.mInterstitialAd.setOnPaidEventListener(new InterstitialPaidEventListener(this));
        adManager.mInterstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error
        if (adManager.mHandler != null) {
            adManager.mHandler.removeCallbacks(adManager.InterTimeDownRunnable);
        }
        LogUtil.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
        // The listener hears of the failure first; the message carries the error code.
        listener.onAdLoadFailed(adManager.mDAUInterstitialConfig.adzCode, "Admob Interstitial FailedToLoad = " + loadAdError.getCode());
        adManager.reportRequestAd(adManager.mDAUInterstitialConfig);
        AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), adManager.getAdmobPid(adManager.mDAUInterstitialConfig.adzUnionIdVals));
        adManager.reportRotaRequestAd(adManager.mDAUInterstitialConfig);
        adManager.reportRotaRequestAdFail(adManager.mDAUInterstitialConfig, adManager.interStartTime);
        adManager.reportRequestAdError(adManager.mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage(), adManager.interStartTime);
        // A reload is requested on every failure, after all reports are filed.
        adManager.reloadInters();
    }


}
