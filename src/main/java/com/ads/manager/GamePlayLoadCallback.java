/*
 * Receives the AdMob load outcome for the game-play interstitial and writes it into the shared
 * InterstitialAdManager: the ad, its adapter name, creative id, child network config and the
 * loaded flag. On success it cancels the request time-out and tells the listener. It counts the
 * request, with a fill, only when the served unit is the placement's own. It attaches the
 * paid-event and full-screen listeners built on this callback. On failure it cancels the time-out,
 * reports the error with its duration and schedules a retry through reloadGamePlayInters.
 */
package com.ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.LogUtil;
import com.synovan.adapters.AdmobInitManager;
import com.synovan.adapters.AdmobManager;

import callback.RewardAdListener;

/**
 * Load result handler for the game-play interstitial, the counterpart of InterstitialLoadCallback:
 * on success it stores the ad and attaches the game-play paid and full-screen listeners.
 */
class GamePlayLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialAdManager adManager;
    final RewardAdListener listener;

    GamePlayLoadCallback(InterstitialAdManager adManager, RewardAdListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // The request time-out must be cancelled first, or it could still report a time-out for an
        // ad that has loaded.
        if (adManager.mHandler != null) {
            adManager.mHandler.removeCallbacks(adManager.gamePlayTimeDownRunnable);
        }
        adManager.mInterstitialAdGamePlay = interstitialAd;
        // Reset so that a response without ResponseInfo leaves an empty name rather than the
        // previous ad's.
        adManager.mGamePlayIntersLoadName = "";
        if (interstitialAd.getResponseInfo() != null) {
            adManager.mGamePlayIntersLoadName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            // The response id is stored as the creative id keyed by the placement config; show and
            // click reports read it back through getCreative.
            adManager.creativeIdMap.put(adManager.mDAUInterstitialGamePlayConfig, interstitialAd.getResponseInfo().getResponseId());
        }
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + adManager.mGamePlayIntersLoadName);
        // While this is true, loadGamePlayInters returns at once, so no second request starts
        // until closeGamePlayInter clears it.
        adManager.mGamePlayInterload = true;
        listener.onAdLoad(adManager.mDAUInterstitialGamePlayConfig.adzCode);
        String adpid = adManager.getAdmobPid(adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        // The child config stored here makes later reports of this placement use its platId and
        // adIdVals instead of platform 108 and the union id.
        adManager.networkPlatConfigs.put(adManager.mDAUInterstitialGamePlayConfig, ReportManager.getInstance().getLoadChildConfig(adpid));
        boolean isMainUnit = false;
        if (AdNameUtils.isAdmobMainClassName(adManager.mGamePlayIntersLoadName)) {
            String subid = AdmobInitManager.getInstance().getSubAdmobPid(interstitialAd.getResponseInfo());
            // The main unit counts when the mediation adapter is AdMob's own. Its sub pid must
            // also be empty or equal to the placement's full adzUnionIdVals string.
            isMainUnit = TextUtils.isEmpty(subid) || subid.equals(adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        }
        // A main-unit load counts a request and a fill, with the fill time in seconds since
        // gamePlayStartTime. A mediated load counts only a request, and only at value 0.002 when
        // the response contains the main unit; otherwise neither is counted here.
        if (isMainUnit) {
            adManager.reportRequestAd(adManager.mDAUInterstitialGamePlayConfig);
            adManager.reportRequestAdScucess(adManager.mDAUInterstitialGamePlayConfig, adManager.gamePlayStartTime);
        } else if (AdmobManager.getInstance().getContainMainResponse(interstitialAd.getResponseInfo(), adpid) == AdmobManager.MainResponse.RESPONSE) {
            adManager.reportRequestAd(adManager.mDAUInterstitialGamePlayConfig, 0.002);
        }
        AdmobManager.getInstance().reportSubAdmobRequest(interstitialAd.getResponseInfo(), adpid);
        interstitialAd.setOnPaidEventListener(new GamePlayPaidEventListener(this));
        interstitialAd.setFullScreenContentCallback(new GamePlayFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (adManager.mHandler != null) {
            adManager.mHandler.removeCallbacks(adManager.gamePlayTimeDownRunnable);
        }
        LogUtil.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
        // The listener gets the placement code and a message carrying the numeric AdMob error
        // code.
        listener.onAdLoadFailed(adManager.mDAUInterstitialGamePlayConfig.adzCode, "Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
        adManager.reportRequestAd(adManager.mDAUInterstitialGamePlayConfig);
        AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(),
                adManager.getAdmobPid(adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals));
        adManager.reportRequestAdError(adManager.mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage(), adManager.gamePlayStartTime);
        // The retry waits the placement's reqInterTime, at least 5 seconds.
        adManager.reloadGamePlayInters();
    }
}
