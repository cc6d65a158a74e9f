/*
 * Reacts to the Google Mobile Ads full-screen events of the regular interstitial, with every field
 * read from the InterstitialLoadCallback that created it: its adManager holds the loaded ad, the
 * adapter class name and the config, and its listener gets show and click notices. Reports for
 * shows, show failures and clicks are filed only when the adapter name is the main Admob class.
 * Those reports take a sub unit id from the ad's response info and go through the manager when the
 * id is empty or equals adzUnionIdVals, otherwise through ReportManager under the sub id. Any
 * dismissal closes the interstitial through the manager.
 */
package com.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.synovan.adapters.AdmobInitManager;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.LogUtil;

class InterstitialFullScreenCallback extends FullScreenContentCallback {
    /**
     * Read at event time, so these callbacks always act on the ad and config the manager currently
     * holds.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        LogUtil.LogDByDebug("Admob Interstitial Closed");
        // Called for every dismissal, regardless of which adapter served the ad.
        loadCallback.adManager.closeInter(false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        LogUtil.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
        // Non-main adapters get only the log line: no report and no listener call.
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mIntersLoadName)) {
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAd.getResponseInfo());
            // Example: a sub id of "" or one equal to adzUnionIdVals is reported through the
            // manager with the config; a different sub id goes to ReportManager under that id with
            // adzUnionIdVals added.
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportShowAdAdError(loadCallback.adManager.mDAUInterstitialConfig, adError.getCode(), adError.getMessage(), true);
            } else {
                ReportManager.getInstance().reportShowAdAdError(adpid, adError.getCode(), adError.getMessage(), loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals);
            }
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        LogUtil.LogDByDebug("Admob Interstitial Opened");
        // Placed before the adapter check, so the listener hears about shows from every adapter.
        loadCallback.listener.onShowAd(loadCallback.adManager.mDAUInterstitialConfig.adzCode);
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mIntersLoadName)) {
            // Kept in whole seconds, e.g. 9,876,543 ms is stored as 9,876.
            loadCallback.adManager.intersShowTime = System.currentTimeMillis() / 1000;
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAd.getResponseInfo());
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportShowAd(loadCallback.adManager.mDAUInterstitialConfig);
            } else {
                ReportManager.getInstance().reportShowAd(adpid, loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialConfig), loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals);
            }
            // Cleared only for main-adapter shows, with 6 here where the game-play path uses 10.
            loadCallback.adManager.removeShowTimeout(6);
        }
    }

    /**
     * Impressions are ignored on this path; unlike the game-play callback, nothing is even logged.
     */
    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
    }

    @Override
    public void onAdClicked() {
        // Called when ad is clicked.
        LogUtil.LogDByDebug("Admob Interstitial onAdClicked");
        // Click reports follow the same main-adapter gate and sub-id routing as the show report.
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mIntersLoadName)) {
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAd.getResponseInfo());
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportClickAd(loadCallback.adManager.mDAUInterstitialConfig);
            } else {
                ReportManager.getInstance().reportClickAd(adpid, loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialConfig), loadCallback.adManager.mDAUInterstitialConfig.adzUnionIdVals);
            }
        }
        // Outside the adapter check, so every click reaches the listener after any report is
        // filed.
        loadCallback.listener.onClickAd(loadCallback.adManager.mDAUInterstitialConfig.adzCode);
    }
}
