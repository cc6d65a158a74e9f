/*
 * Declares the whole set of ad calls the game side makes, split into setup, load, ready, show,
 * report and life-cycle methods. AdsManager reaches it only through AdsManager2.getInstance().
 * That caller uses this order: initAdsSdk once at app start. The init* methods come when the game
 * activity first resumes, each with a placement config, the activity as context and a listener.
 * loadAdsFirstinit follows when the game starts. pause, resume and stop follow the game activity.
 * The load/ready/show methods of a placement are meant for use after its init method.
 */
package com.ads.manager;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jh.view.NativeAdContainer;
import com.synovan.adapters.AdapterBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.AdErrorListener;
import callback.AdShowErrorCallback;
import callback.AdStateCallback;
import callback.BannerCollapseListener;
import callback.RewardAdListener;
import callback.SimpleAdCallback;
import callback.SimpleAdListener;
import l1.AdConfig;
import l1.AdLoadParams;
import l1.AdPlatConfig;
import l1.AdPlatformConfig;
import l1.AdzConfig;
import l1.IconAdConfig;
import l1.NativeOverAdConfig;
import l1.SplashAdConfig;

/**
 * What the app's ad manager offers (AdsManager2 is the one): the placements' init, load, ready,
 * show and report calls, SDK start, life cycle and prices.
 */
public abstract class AdsManagerBase {

    /**
     * AdsManager calls this from its init with the Application, before any placement is set up.
     */
    public abstract void initAdsSdk(Application application);
    /**
     * AdsManager uses this only for main interstitial placements whose adzUnionType is not 1. Its
     * listener's onCloseAd reports the close and asks for the next load.
     */
    public abstract void initInterstitial(AdConfig adzConfig, Context context,
            RewardAdListener listener);
    public abstract void initExploratoryInterstitial(List<AdConfig> adzConfigs, Context context,
            RewardAdListener listener);
    public abstract void initInterstitial4(AdConfig adzConfig, Context context,
            RewardAdListener listener);
    public abstract void initGamePlayInterstitial(AdConfig adzConfig, Context context,
            RewardAdListener listener);
    /**
     * The listener's onAdLoad and onAdLoadFailed switch the game's reward button on and off.
     */
    public abstract void initVideo(AdPlatformConfig adzConfig, Context context,
            RewardAdListener listener);
    /**
     * Checked right after loadVideo in the video close handler; false there turns the reward
     * button off.
     */
    public abstract boolean isVideoReady();
    public abstract void initExploratoryVideo(List<AdPlatformConfig> adzConfigs, Context context,
            RewardAdListener listener);
    public abstract void initIcon(IconAdConfig adzConfig, Context context,
            AdShowErrorCallback listener);
    public abstract void initNativeOver(NativeOverAdConfig adzConfig, Context context,
            AdErrorListener listener);
    public abstract void initNatGameAd(AdLoadParams params, Context context,
            AdStateCallback listener);
    public abstract void initCustomVideo(AdPlatformConfig adzConfig, Context context,
            RewardAdListener listener);
    /**
     * The ViewGroup AdsManager passes is a full-screen RelativeLayout laid over the game's
     * content, shared with the collapsible banner. loadBanner is called right after.
     */
    public abstract void initBanner(AdPlatConfig platConfig, Context context,
            SimpleAdListener listener, ViewGroup v);
    /**
     * Called from AdsManager.onGameStart, once the game reached its first scene.
     */
    public abstract void loadAdsFirstinit();
    public abstract void loadBanner();
    /**
     * AdsManager passes its gravity and bottomMargin through and always sends animation false.
     */
    public abstract void showBanner(int bannerGravity, boolean animation, int bottomMargin);
    public abstract void hiddenBanner();
    public abstract void reSetConfig(Map<String, AdzConfig> adzConfig);
    /**
     * AdsManager calls this when the app comes back from the background with the game activity set
     * up.
     */
    public abstract boolean showHotSplash();
    public abstract void initAndLoadHotSplash(ViewGroup viewGroup, SplashAdConfig adzConfig,
            Context context, SimpleAdCallback simpleAdCallback);
    /**
     * On success AdsManager tells the game the interstitial was shown and then calls
     * interOnAdShow; on failure it reports not shown.
     */
    public abstract void showInterstitial(RewardAdListener.TryShowListener listener);
    public abstract void showExploratoryInterstitial();
    public abstract void loadExploratoryInterstitial();
    public abstract void showGamePlayInterstitial(RewardAdListener.TryShowListener listener);
    public abstract boolean isGamePlayInterstitialReady();
    public abstract void showVideo(RewardAdListener.TryShowListener listener);
    public abstract void showExploratoryVideo();
    public abstract void loadExploratoryVideo();
    public abstract void showIconAds();
    public abstract void loadNativeOverAds();
    public abstract void playNativeOverAds();
    public abstract void stopNativeOverAds();
    public abstract void showNativeOverAds();
    public abstract void loadNatGameAd();
    public abstract void showNatGameAd(NativeAdContainer.AdShowParams params);
    public abstract void hideNatGameAd();
    public abstract void interOnAdShow();
    public abstract void interOnAdClose();
    public abstract boolean isExploratoryVideoReady();
    public abstract void reportVideoClick();
    public abstract void reportExploratoryVideoRequest();
    public abstract void reportExploratoryVideoClick();
    public abstract void reportExploratoryVideoBack();
    /**
     * Called by both close handlers in AdsManager with the placement id, after reportGameAdsBack.
     */
    public abstract void onAdCloseRequest(String adzType);
    public abstract void reportIconClick();
    public abstract void saveExploratoryPrice(String adzType, double price);
    /**
     * stop comes when the game activity is destroyed; pause and resume follow that activity only.
     */
    public abstract void stop(Context context);
    public abstract void initBanner3(AdPlatConfig platConfig, Context context,
            SimpleAdListener listener, ViewGroup v);
    public abstract void loadBanner3();
    public abstract boolean isBanner3Ready();
    public abstract void showBanner3(int showType, boolean useBottomInsets, int barHeight);
    public abstract void reportBanner3Request();
    public abstract void hiddenBanner3();
    /**
     * Gets the same banner root as initBanner; AdsManager makes no load call for it at setup.
     */
    public abstract void initCollaspBanner(AdPlatConfig platConfig, Context context,
            SimpleAdListener listener, ViewGroup v);
    public abstract void setCollaspBannerShowListener(BannerCollapseListener onCollaspBannerShowListener);
    public abstract void showCollaspBanner(int showType, boolean useBottomInsets, int barHeight);
    public abstract void loadCollaspBanner();
    public abstract boolean isCollaspBannerReady();
    public abstract void reportCollaspBannerRequest();
    public abstract void hiddenCollaspBanner();
    public abstract void loadInterstitial4();
    public abstract void showInterstitial4(RewardAdListener.TryShowListener listener);
    public abstract boolean isInterstitial4Ready();
    public abstract void loadIconAds();
    public abstract boolean isIconReady();
    public abstract void loadGamePlayInterstitial();
    public abstract boolean isInterstitialReady();
    public abstract boolean isExploratoryInterstitialReady(String type);
    public abstract void loadInterstitial();
    public abstract void loadVideo();
    public abstract void pause(Context context);
    public abstract void resume(Context context);
    public abstract boolean isCustomVideoReady();
    public abstract void showCustomVideo(RewardAdListener.TryShowListener listener);
    public abstract void loadCustomVideo();
    public abstract void reportCustomVideoClick();
    /**
     * AdsManager calls this with the placement code just before showInterstitial;
     * reportGameAdsBack comes on close.
     */
    public abstract void reportGameAdsRequest(String adzType);
    public abstract void reportGameAdsBack(String adzType);
    public abstract double getCacheBestPrice(String adzType);
    public abstract void tryReportInt4GameRequest();
    public abstract HashMap<String, Double> getIntVideoSecondPrice(@NonNull AdapterBase adapter,
            @NonNull String adzType);
}
