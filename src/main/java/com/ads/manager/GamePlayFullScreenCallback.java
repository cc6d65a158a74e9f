/*
 * Reacts to the Google Mobile Ads full-screen events of the game-play interstitial, reading all
 * state through the GamePlayLoadCallback it was built with: that callback's adManager holds the
 * loaded ad, its adapter class name and its config, and its listener receives show and click
 * notices. Show, show-failure and click reports are filed only when the adapter name is the main
 * Admob class. Each of those reads a sub unit id from the ad's response info and reports through
 * the manager when the id is empty or equals the config's adzUnionIdVals, or otherwise through
 * ReportManager under that id. Dismissal always asks the manager to close the game-play
 * interstitial.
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

class GamePlayFullScreenCallback extends FullScreenContentCallback {
    /**
     * Every event method reads the manager's fields through this reference when the event arrives,
     * so it sees whatever ad and config the manager holds at that moment.
     */
    final GamePlayLoadCallback loadCallback;

    GamePlayFullScreenCallback(GamePlayLoadCallback loadCallback) {
this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed");
        // Runs for every dismissal, whichever adapter served the ad.
        loadCallback.adManager.closeGamePlayInter(false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
        // Failures from any other adapter are only logged: nothing is reported and the listener is
        // not told.
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mGamePlayIntersLoadName)) {
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAdGamePlay.getResponseInfo());
            // Routing example: a sub id of "" or one equal to adzUnionIdVals counts as the main
            // unit, so the manager reports against the config; any other id goes to ReportManager
            // under that id, with adzUnionIdVals passed alongside.
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportShowAdAdError(loadCallback.adManager.mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage(), true);
            } else {
                ReportManager.getInstance().reportShowAdAdError(adpid, adError.getCode(), adError.getMessage(), loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial Opened");
        // The listener hears of the show before the adapter check, so it is told for every
        // adapter, not only the main Admob one.
        loadCallback.listener.onShowAd(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzCode);
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mGamePlayIntersLoadName)) {
            // Stored in whole seconds by integer division, e.g. 12,345,678 ms becomes 12,345.
            loadCallback.adManager.gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAdGamePlay.getResponseInfo());
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportShowAd(loadCallback.adManager.mDAUInterstitialGamePlayConfig);
            } else {
                ReportManager.getInstance().reportShowAd(adpid, loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialGamePlayConfig), loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
            // Only main-adapter shows clear the timeout here; this game-play path passes 10, where
            // the plain interstitial path passes 6.
            loadCallback.adManager.removeShowTimeout(10);
        }
    }

    /**
     * Impressions are only logged; no report is filed.
     */
    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
    }

    @Override
    public void onAdClicked() {
        // Called when ad is clicked.
        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
        // Same gate and routing as the show report: only the main Admob adapter files click
        // reports.
        if (AdNameUtils.isAdmobMainClassName(loadCallback.adManager.mGamePlayIntersLoadName)) {
            String adpid = AdmobInitManager.getInstance().getSubAdmobPid(loadCallback.adManager.mInterstitialAdGamePlay.getResponseInfo());
            if (TextUtils.isEmpty(adpid) || adpid.equals(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                loadCallback.adManager.reportClickAd(loadCallback.adManager.mDAUInterstitialGamePlayConfig);
            } else {
                ReportManager.getInstance().reportClickAd(adpid, loadCallback.adManager.getCreative(loadCallback.adManager.mDAUInterstitialGamePlayConfig), loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
            }
        }
        // Runs after any report and outside the adapter check, so the listener hears of every
        // click.
        loadCallback.listener.onClickAd(loadCallback.adManager.mDAUInterstitialGamePlayConfig.adzCode);
    }
}
