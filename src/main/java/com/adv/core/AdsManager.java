/*
 * Starts the ad SDKs and counts started activities to tell when the app returns from the
 * background. On the first resumed GameActivity it sets up every configured placement. Each game
 * request is routed either to InterstitialAdManager, for interstitial placements of union type 1,
 * or to AdsManager2, with results passed back through AppContext. gameActivity, the background
 * flag and the video fields are shared between the lifecycle callbacks, the show methods and the
 * listeners. init must run at app start; onGameStart later lets AdsManager2 load what it held
 * back.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.manager.AdsManager2;
import com.ads.manager.AdsManagerBase;
import com.ads.manager.InterstitialAdManager;
import com.common.game.GameActivity;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsShowManager;
import com.jh.sdk.GameParamManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.GameAdsReportManager;
import com.jh.view.NativeAdContainer;

import java.util.HashMap;

import callback.AdErrorListener;
import callback.AdShowErrorCallback;
import callback.AdStateCallback;
import callback.RewardAdListener;
import callback.SimpleAdCallback;
import callback.SimpleAdListener;
import l1.AdConfig;
import l1.AdzConfig;
import sdk.AppContext;

/**
 * The game's entry to ads. At the app's start it starts the ad SDKs and follows the game activity:
 * when it first shows, the placements of the ad config are set up on it, its pause and resume go to
 * the ads, and a return from the background shows the hot splash. The game's requests (show
 * interstitial, video, banner...) go to AdsManager2; the results go back through sdk.AppContext
 * (callbacks 64-72, 75).
 */
public class AdsManager {
    /** notifyInterstitialResult: the interstitial was shown, or not. */
    public static final int INTERSTITIAL_SHOWN = 1;
    public static final int INTERSTITIAL_NOT_SHOWN = 0;
    /** Union type of a placement served by AdMob directly, and of one the game serves itself. */
    private static final int UNION_ADMOB = 1;
    private static final int UNION_GAME = 2;

    private static volatile AdsManager instance;
    /**
     * Set by initAds and cleared on destroy. While null, the next resumed GameActivity sets the
     * placements up again and no hot splash is shown.
     */
    private Activity gameActivity;
    /**
     * True only after every started activity has stopped; the count never drops below 0.
     */
    private boolean background;
    private int startedActivities;
    /**
     * State of the one rewarded video in progress, written by showVideo and its show listener and
     * read in videoListener.onCloseAd. A second showVideo before the close replaces it.
     */
    private int videoFlag;
    private boolean videoRewarded;
    private long videoActionTime;

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every call not routed to InterstitialAdManager goes to the AdsManager2 singleton, typed as
     * the base class.
     */
    private AdsManagerBase ads() {
        return AdsManager2.getInstance();
    }

    /** The app's start: starts the ad SDKs and follows the game activity. */
    public void init(Application application) {
        ads().initAdsSdk(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Example: home press stops the last activity (1 to 0), so background is true;
                // returning starts one (0 to 1), so the hot splash shows once and the flag is
                // cleared. At a cold start background is still false, so no splash.
                if (startedActivities == 1 && background && gameActivity != null) {
                    background = false;
                    ads().showHotSplash();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The first resume of a GameActivity sets ads up instead of resuming them; later
                // resumes of that same activity resume the ads, and other activities are ignored.
                if (activity instanceof GameActivity && gameActivity == null) {
                    initAds(activity);
                } else if (activity == gameActivity) {
                    ads().resume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == gameActivity) {
                    ads().pause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
                background = startedActivities == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == gameActivity) {
                    // Clearing the field lets the next GameActivity be set up from scratch.
                    ads().stop(activity);
                    gameActivity = null;
                }
            }
        });
    }

    /** The game reached its first scene: the SDKs held back until then are started. */
    public void onGameStart() {
        ads().loadAdsFirstinit();
    }

    /** Sets up every placement of the ad config on the game activity. */
    public void initAds(Activity activity) {
        gameActivity = activity;
        AdConfigManager configs = AdConfigManager.getInstance();
        HashMap<String, Object> gameConfigs = new HashMap<>();
        // Union type 2 placements are the game's own: each is registered for reporting, and their
        // union ids go to the game in one map of adzCode to ids, sent only when there is at least
        // one.
        for (AdzConfig config : configs.getAllConfigs()) {
            if (config.adzUnionType == UNION_GAME) {
                GameAdsReportManager.getInstance().setAdConfig(config.adzCode, config);
                gameConfigs.put(config.adzCode, config.adzUnionIdVals);
            }
        }
        if (!gameConfigs.isEmpty()) {
            AppContext.getInstance().notifyGameAdsConfig(gameConfigs);
        }
        // Config (1, 0) is the main interstitial and (1, 3) the game-play one; a missing config is
        // skipped inside initInterstitial.
        initInterstitial(configs.getIntersConfig(1, 0), activity, false);
        initInterstitial(configs.getIntersConfig(1, 3), activity, true);
        if (configs.getVideoConfig(4, 0) != null) {
            ads().initVideo(configs.getVideoConfig(4, 0), activity, videoListener);
        }
        // One full-screen layout over the game's content holds both banners; only the normal
        // banner is loaded here.
        RelativeLayout bannerRoot = new RelativeLayout(activity);
        activity.addContentView(bannerRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (configs.getBannerConfig(0, 0) != null) {
            ads().initBanner(configs.getBannerConfig(0, 0), activity, new PlacementEvents(0), bannerRoot);
            ads().loadBanner();
        }
        if (configs.getBannerConfig(0, 1) != null) {
            ads().initCollaspBanner(configs.getBannerConfig(0, 1), activity, new PlacementEvents(0), bannerRoot);
        }
        if (configs.getSplashConfig(2, 1) != null) {
            // The hot splash gets no container here; only its config, the activity and the events
            // listener.
            ads().initAndLoadHotSplash(null, configs.getSplashConfig(2, 1), activity, new PlacementEvents(2));
        }
        if (configs.getIconConfig(7) != null) {
            ads().initIcon(configs.getIconConfig(7), activity, new PlacementEvents(7));
        }
        if (configs.getNativeOverConfig(3) != null) {
            ads().initNativeOver(configs.getNativeOverConfig(3), activity, new PlacementEvents(3));
        }
        if (configs.getNatGameAdConfig(3) != null) {
            // For the big native ad the game also gets a result: 1 when it shows, 0 when it fails.
            // Clicks still go through the base class.
            ads().initNatGameAd(configs.getNatGameAdConfig(3), activity, new PlacementEvents(3) {
                @Override
                public void onShowAd() {
                    super.onShowAd();
                    AppContext.getInstance().notifyGameOverBigAdsResult(1);
                }

                @Override
                public void onReceiveAdFailed(String msg) {
                    AppContext.getInstance().notifyGameOverBigAdsResult(0);
                }
            });
        }
    }

    private void initInterstitial(AdConfig config, Activity activity, boolean gamePlay) {
        if (config == null) {
            return;
        }
        // Union type 1 goes to InterstitialAdManager, which starts loading at once; every other
        // type goes to AdsManager2. Both paths use the same interstitialListener.
        if (config.adzUnionType == UNION_ADMOB) {
            if (gamePlay) {
                InterstitialAdManager.getInstance().initGamePlayInterstitial(config, activity, interstitialListener);
            } else {
                InterstitialAdManager.getInstance().initInterstitial(config, activity, interstitialListener);
            }
        } else if (gamePlay) {
            ads().initGamePlayInterstitial(config, activity, interstitialListener);
        } else {
            ads().initInterstitial(config, activity, interstitialListener);
        }
    }

    /** An ad's eCPM, passed to the game (callback 69). */
    public void ecpmCallBack(int adzType, double ecpm) {
        AppContext.getInstance().notifyAdEcpm(adzType, ecpm);
    }

    private static boolean isUnion(AdzConfig config) {
        return config != null && config.adzUnionType == UNION_ADMOB;
    }

    // ---- interstitial ----

    public boolean isInterstitialReady() {
        // Routes by the same union-type test as the setup, so the readiness comes from the manager
        // that loaded the ad.
        return isUnion(AdConfigManager.getInstance().getIntersConfig(1, 0))
                ? InterstitialAdManager.getInstance().isInterstitialReady() : ads().isInterstitialReady();
    }

    /** Shows the interstitial for the game's scene; the game gets callback 64 and, after it, 65. */
    public void showInterstitial(String scene) {
        AdConfig config = AdConfigManager.getInstance().getIntersConfig(1, 0);
        if (config == null) {
            AppContext.getInstance().notifyInterstitialResult(INTERSTITIAL_NOT_SHOWN);
            return;
        }
        // The code and scene are recorded before either path shows; a null scene is stored as "".
        shownFor(config.adzCode, scene);
        if (isUnion(config)) {
            // On the union path the result is known at once from the boolean. On the other path it
            // comes later through interstitialShowListener, after the game request is counted.
            boolean shown = InterstitialAdManager.getInstance().showInterstitial(gameActivity);
            AppContext.getInstance().notifyInterstitialResult(shown ? INTERSTITIAL_SHOWN : INTERSTITIAL_NOT_SHOWN);
            return;
        }
        ads().reportGameAdsRequest(config.adzCode);
        ads().showInterstitial(interstitialShowListener);
    }

    public boolean isGamePlayInterstitialReady() {
        return isUnion(AdConfigManager.getInstance().getIntersConfig(1, 3))
                ? InterstitialAdManager.getInstance().isGamePlayInterstitialReady() : ads().isGamePlayInterstitialReady();
    }

    public void showGamePlayInterstitial(String scene) {
        AdConfig config = AdConfigManager.getInstance().getIntersConfig(1, 3);
        if (config == null) {
            AppContext.getInstance().notifyInterstitialResult(INTERSTITIAL_NOT_SHOWN);
            return;
        }
        shownFor(config.adzCode, scene);
        if (isUnion(config)) {
            boolean shown = InterstitialAdManager.getInstance().showGamePlayInterstitial(gameActivity);
            AppContext.getInstance().notifyInterstitialResult(shown ? INTERSTITIAL_SHOWN : INTERSTITIAL_NOT_SHOWN);
            return;
        }
        // Unlike showInterstitial, this path counts no game request before showing.
        ads().showGamePlayInterstitial(interstitialShowListener);
    }

    private static void shownFor(String adzCode, String scene) {
        AdsShowManager.getInstance().setCurrentShowAdsCode(adzCode, adzCode);
        AdPlatRegistry.getInstance().setSceneAdzCode(adzCode, scene == null ? "" : scene);
    }

    private final RewardAdListener.TryShowListener interstitialShowListener = new RewardAdListener.TryShowListener() {
        @Override
        public void onTryShowSuccess(String placementId, double price) {
            AppContext.getInstance().notifyInterstitialResult(INTERSTITIAL_SHOWN);
            ads().interOnAdShow();
        }

        @Override
        public void onTryShowFailed(String placementId, String msg) {
            AppContext.getInstance().notifyInterstitialResult(INTERSTITIAL_NOT_SHOWN);
        }
    };

    /**
     * Shared by both interstitial slots, with adzType 1 for clicks. Example: close of placement
     * "INTERSTITAL" reloads the main interstitial; a close with any other id reloads the game-play
     * one.
     */
    private final RewardAdListener interstitialListener = new PlacementEvents(1) {
        @Override
        public void onCloseAd(String placementId) {
            ads().reportGameAdsBack(placementId);
            ads().interOnAdClose();
            ads().onAdCloseRequest(placementId);
            AppContext.getInstance().notifyInterstitialClose();
            if ("INTERSTITAL".equals(placementId)) {
                ads().loadInterstitial();
            } else {
                ads().loadGamePlayInterstitial();
            }
        }
    };

    // ---- rewarded video ----

    public boolean isVideoReady() {
        return ads().isVideoReady();
    }

    /**
     * Plays a rewarded video; videoFlag is the game's id of the request. The game gets callback 67
     * with result 0 once the video was watched to its reward; a video that fails or is closed early
     * is reported through handleTimeout (75 / 67 with result 1).
     */
    public void showVideo(int videoFlag, String scene) {
        AdzConfig config = AdConfigManager.getInstance().getVideoConfig(4, 0);
        // Stored before the null check so every path reports with this request's flag; the reward
        // is reset so an earlier reward cannot carry over.
        this.videoFlag = videoFlag;
        this.videoRewarded = false;
        if (config == null) {
            AppContext.getInstance().handleTimeout(videoFlag);
            return;
        }
        shownFor(config.adzCode, scene);
        ads().reportVideoClick();
        // The videoFlag inside this listener is the method's parameter, not the field.
        ads().showVideo(new RewardAdListener.TryShowListener() {
            @Override
            public void onTryShowSuccess(String placementId, double price) {
                // The time the video started is handed to the game with the reward result.
                videoActionTime = System.currentTimeMillis();
            }

            @Override
            public void onTryShowFailed(String placementId, String msg) {
                AppContext.getInstance().handleTimeout(videoFlag);
            }
        });
    }

    private final RewardAdListener videoListener = new PlacementEvents(4) {
        @Override
        public void onAdLoad(String placementId) {
            AppContext.getInstance().notifyRewardVideoButtonState(1);
        }

        @Override
        public void onAdLoadFailed(String placementId, String msg) {
            AppContext.getInstance().notifyRewardVideoButtonState(0);
        }

        @Override
        public void onVideoRewarded(String placementId, String transactionId) {
            videoRewarded = true;
        }

        @Override
        public void onCloseAd(String placementId) {
            ads().reportGameAdsBack(placementId);
            ads().onAdCloseRequest(placementId);
            // Example: a reward event before the close sends notifyVideoPlayResultDefault(flag,
            // start time); a close with no reward sends handleTimeout(flag).
            if (videoRewarded) {
                AppContext.getInstance().notifyVideoPlayResultDefault(videoFlag, videoActionTime);
            } else {
                AppContext.getInstance().handleTimeout(videoFlag);
            }
            videoRewarded = false;
            // A new load starts right away; the button goes off only if no video is ready, and
            // comes back on through onAdLoad.
            ads().loadVideo();
            if (!ads().isVideoReady()) {
                AppContext.getInstance().notifyRewardVideoButtonState(0);
            }
        }
    };

    // ---- banner, splash, icon, native ----

    /** gravity 1 = bottom (bottomMargin over 10000 is a margin), 2 = top. */
    public void showBanner(int gravity, int bottomMargin) {
        ads().showBanner(gravity, false, bottomMargin);
    }

    public void hideBanner() {
        ads().hiddenBanner();
    }

    /** showType: last digit 1 = bottom with barHeight margin, 2 = top. */
    public void showCollapsibleBanner(int showType, int barHeight) {
        ads().showCollaspBanner(showType, false, barHeight);
    }

    public void hideCollapsibleBanner() {
        ads().hiddenCollaspBanner();
    }

    public boolean showHotSplash() {
        return ads().showHotSplash();
    }

    public void showIcon() {
        ads().showIconAds();
    }

    public void showNativeOver() {
        ads().showNativeOverAds();
    }

    public void playNativeOver() {
        ads().playNativeOverAds();
    }

    public void stopNativeOver() {
        ads().stopNativeOverAds();
    }

    /** Shows the big native ad in the area (pixels of the screen) the game gives. */
    public void showNatGameAd(int left, int top, int width, int height) {
        ads().showNatGameAd(new NativeAdContainer.AdShowParams(left, top, width, height));
    }

    public void hideNatGameAd() {
        ads().hideNatGameAd();
    }

    /** The game's values sent with the reports of one placement (e.g. its level). */
    public void setGameValueParam(String adzCode, HashMap<String, Object> params) {
        GameParamManager.getInstance().setGameValueParam(adzCode, params);
    }

    /** The game's values sent with every click report. */
    public void setGameParam(HashMap<String, Object> params) {
        GameParamManager.getInstance().setGameParam(params);
    }

    /** A report of an ad the game shows itself (upType 1 request, 2 fill, 3 show, 4 click, 5, 22 price). */
    public void reportGameAds(String upType, String adzCode, String value) {
        GameAdsReportManager.getInstance().reportServer(upType, adzCode, value);
    }

    /**
     * The placement events every listener type shares, with clicks passed to the game (71).
     */
    private static class PlacementEvents implements RewardAdListener, SimpleAdListener, SimpleAdCallback,
            AdStateCallback, AdShowErrorCallback, AdErrorListener {
        /**
         * The number passed to notifyAdsClick: 0 for banners, 1 interstitials, 2 hot splash, 3
         * native ads, 4 video, 7 icon.
         */
        private final int adzType;

        PlacementEvents(int adzType) {
            this.adzType = adzType;
        }

        @Override
        public void onAdLoad(String placementId) {
        }

        @Override
        public void onShowAd(String placementId) {
        }

        @Override
        public void onAdLoadFailed(String placementId, String msg) {
        }

        @Override
        public void onClickAd(String placementId) {
            // Both click forms end in the no-argument onClickAd, so every listener type reports
            // clicks the same way; the other events do nothing unless overridden.
            onClickAd();
        }

        @Override
        public void onVideoRewarded(String placementId, String transactionId) {
        }

        @Override
        public void onVideoCompleted(String placementId) {
        }

        @Override
        public void onCloseAd(String placementId) {
        }

        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String msg) {
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onClickAd() {
            AppContext.getInstance().notifyAdsClick(adzType);
        }

        @Override
        public void onCloseAd() {
        }

        @Override
        public void onShowAdError(String msg) {
        }
    }
}
