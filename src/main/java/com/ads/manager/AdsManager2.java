/*
 * Owns a single ad manager that keeps one controller per ad slot and variant, creates each
 * controller lazily in an init method, and forwards load, show, readiness, price, report and
 * lifecycle calls to it. For the main, fourth and gameplay interstitials, video and custom video,
 * AdConfigManager's current request rule is read again on every call to pick a cluster, mix,
 * repeat or plain controller, so init, load, show and ready calls reach the same object only while
 * that rule stays the same. Controllers are created once and never replaced; reSetConfig later
 * pushes fresh configs into the ones that exist, handing placeholder configs to variants the live
 * config does not select. The three banner kinds share one container view, which each show call
 * empties before attaching its own ad view. Adapter SDK setup is split between initAdsSdk and
 * loadAdsFirstinit according to the badplatform_initsdk_delay online parameter.
 */
package com.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.AppContext;
import com.synovan.adapters.AdapterBase;
import com.synovan.adapters.AdPlatformAdapter;
import com.jh.controllers.AdController;
import com.jh.controllers.BannerAdController;
import com.jh.controllers.CustomVideoAdController;
import com.jh.controllers.DAUNatGameAdController;
import com.jh.controllers.DAUNativeOverController;
import com.jh.controllers.ExploratoryInterController;
import com.jh.controllers.ExploratoryVideoController;
import com.jh.controllers.GameInterRepeatAdController;
import com.jh.controllers.HotSplashAdController;
import com.jh.controllers.IconAdController;
import com.jh.controllers.InterClusterAdController;
import com.jh.controllers.InterMixAdController;
import com.jh.controllers.InterstitialAdController;
import com.jh.controllers.VideoAdController;
import com.jh.controllers.VideoMixAdController;
import com.jh.controllers.VideoRepeatAdController;
import com.jh.sdk.AdConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l1.AdzConfig;

import callback.BannerCollapseListener;
import callback.RewardAdListener;
import callback.SimpleAdCallback;

/**
 * Overrides the AdsManagerBase entry points; the only instance comes from getInstance, because the
 * constructor is private.
 */
public class AdsManager2 extends AdsManagerBase {

    /**
     * Top margin for banners docked at the top. It stays 0 unless initBanner ran on a device whose
     * info asks for a status bar offset while in portrait, so the third and collapsible banners
     * get a non-zero value only if initBanner ran first.
     */
    private int mStatusBarHeight;
    /**
     * Single container shared by the main, collapsible and third banners. It is set once by
     * initBannerRootViewIfNeed and emptied by every show call, so only the most recently shown
     * banner stays attached.
     */
    private ViewGroup mBannerCantiner;
    /**
     * Assigned by getInstance on its first call and never reassigned afterwards.
     */
    private static volatile AdsManager2 instance;
    /**
     * Threshold subtracted from showBanner's bottomMargin argument; the worked example is next to
     * that subtraction.
     */
    private final int bannerTopYLimit = 10000;
    /**
     * Set to true by loadAdsFirstinit and never reset. Until then, reSetConfig updates the main
     * banner's config without reloading it.
     */
    private boolean isEnterGame = false;

    /**
     * The controller fields below are null until their init method runs, and nothing here sets
     * them back to null. Each slot has several variant fields, and the rule helpers at the end
     * decide on every call which one a load, show, ready or price call reaches; the other variants
     * of that slot keep whatever state they had.
     */
    com.jh.controllers.BannerController bannerController;//顶部，底部
    BannerAdController collaspBannerController;//可伸缩
    BannerAdController banner3Controller;//三
    HotSplashAdController hotSplashController;
    InterstitialAdController interstitialController;//插屏
    InterClusterAdController interClusterController;//插屏
    GameInterRepeatAdController interRepeatController;//插屏重复探索
    InterMixAdController interMixController;//插屏
    InterClusterAdController inter4ClusterController;//插屏4
    InterstitialAdController inter4Controller;//插屏4
    GameInterRepeatAdController inter4RepeatController;//插屏4重复探索
    InterstitialAdController gameInterController;//小游戏插屏
    InterClusterAdController gameInterClusterController;//小游戏插屏
    GameInterRepeatAdController gameInterRepeatController;//小游戏插屏重复探索
    ExploratoryInterController exploratoryInterController;//插屏探索
    VideoAdController videoController;//视频
    CustomVideoAdController videoClusterController;//视频集群
    VideoRepeatAdController videoRepeatController;//视频repeat探索
    VideoMixAdController videoMixController;//视频
    ExploratoryVideoController exploratoryVideoController;//视频探索
    IconAdController iconController;//icon
    DAUNativeOverController nativeOverController;
    DAUNatGameAdController natGameAdController;//自渲染大图
    /**
     * Non-cluster custom video controller: it is used whenever the custom video rule is anything
     * other than 777.
     */
    VideoAdController customVideoRepeatController;//自定义视频
    CustomVideoAdController customVideoClusterController;//自定义视频集群


    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdsManager2() {
    }

    /**
     * Creates the manager on the first call and returns the same object on later ones, typed as
     * the base class.
     */
    public static AdsManagerBase getInstance() {
        if (null == instance) {
            instance = new AdsManager2();
        }
        return instance;
    }

    /**
     * If NetworkTaskManager reports that requests must stop without a network, this returns before
     * any adapter is initialized, and nothing here retries. Otherwise the fast apps map is
     * initialized first. The full apps map follows at once only when the delay parameter allows
     * it; in every other case loadAdsFirstinit initializes it.
     */
    @Override
    public void initAdsSdk(Application application) {
        // 判断当前网络状态是否可用，若不可用，则不请求广告
        if (com.jh.utils.NetworkTaskManager.getInstance().isStopRequestWithNoNet()) {
            return;
        }
        initApp(application, AdPlatformAdapter.getInstance().getFastAppsMap());
        String initsdkConfig = com.common.common.CommonConfigUtils.getOnlineConfigParams("badplatform_initsdk_delay");
        // An empty value or "0" means no delay, so the full map is initialized now. Any other
        // value, such as "3", leaves it to loadAdsFirstinit, which applies the opposite test so
        // that the full map is set up by exactly one of the two paths.
        if (TextUtils.isEmpty(initsdkConfig) || "0".equals(initsdkConfig)) {
            initApp(application, AdPlatformAdapter.getInstance().getAppsMap());
        }
    }

    /**
     * Calls initAdsSdk on each adapter key with its mapped string, in HashMap iteration order,
     * which is unspecified. An empty map does nothing, and an exception from one adapter skips the
     * adapters not yet visited.
     */
    private void initApp(Application application, HashMap<AdPlatformAdapter, String> nameMap) {
        for (Map.Entry<AdPlatformAdapter, String> next : nameMap.entrySet()) {
            next.getKey().initAdsSdk(application, next.getValue());
        }
    }

    /**
     * Creates at most one controller for the main interstitial slot, choosing the variant from the
     * interstitial rule at call time: 777 or 666 gives the cluster controller, 168 the mix
     * controller, 832 the repeat controller and any other value the plain one. A later call for
     * the same variant returns at once, even with a different config or listener.
     */
    @Override
    public void initInterstitial(l1.AdConfig adzConfig, Context context, callback.RewardAdListener listener) {
        // Every later load, show, ready and price call reads the rule again. If the rule changes
        // after init, those calls reach a variant field that may still be null and then do
        // nothing.
        if (isInterCluster()) {
            if (interClusterController != null) return;
            // The controller is built only when playinters is 0. For any other value the field
            // stays null, the listener is not called, and a later call can still create the
            // controller.
            if (adzConfig.playinters == 0)
            {
                interClusterController = new InterClusterAdController(adzConfig, context, listener);
                // When AdConfigManager disallows requests for this adzCode, the controller exists
                // but stays unloaded until loadInterstitial is called. The isRequestAds check on
                // the controller avoids starting a second request while one is already running.
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!interClusterController.isRequestAds()) interClusterController.load();
                }
            }
        } else if (isInterMixCluster()) {
            if (interMixController != null) return;
            if (adzConfig.playinters == 0)
            {
                interMixController = new InterMixAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!interMixController.isRequestAds()) interMixController.load();
                }
            }
        } else if (isInterRepeat()) {
            if (interRepeatController != null) return;
            if (adzConfig.playinters == 0)
            {
                interRepeatController = new GameInterRepeatAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!interRepeatController.isRequestAds()) interRepeatController.load();
                }
            }
        } else {
            if (interstitialController != null) return;
            if (adzConfig.playinters == 0)
            {
                interstitialController = new InterstitialAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!interstitialController.isRequestAds()) interstitialController.load();
                }
            }
        }
    }

    /**
     * Builds the exploratory interstitial controller from a list of configs, only once. The
     * request gate uses the fixed code "INTERSTITAL8" rather than a code taken from the list;
     * reSetConfig later replaces the list.
     */
    @Override
    public void initExploratoryInterstitial(List<l1.AdConfig> adzConfigs, Context context, callback.RewardAdListener listener) {
        if (exploratoryInterController != null) return;
        exploratoryInterController = new ExploratoryInterController(adzConfigs, context, listener);
        if (AdConfigManager.getInstance().isRequestAds("INTERSTITAL8")) {
            if (!exploratoryInterController.isRequestAds()) exploratoryInterController.load();
        }
    }

    /**
     * Follows the same pattern as initInterstitial for the fourth interstitial slot, but the
     * config must have playinters 2 and only the inter4 rule is consulted. 777 selects the cluster
     * controller, 832 the repeat controller, and every other value, including 666 and 168, the
     * plain controller.
     */
    @Override
    public void initInterstitial4(l1.AdConfig adzConfig, Context context, callback.RewardAdListener listener) {
        if (isInter4Cluster()) {
            if (inter4ClusterController != null) return;
            if (adzConfig.playinters == 2)
            {
                inter4ClusterController = new InterClusterAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!inter4ClusterController.isRequestAds()) inter4ClusterController.load();
                }
            }
        } else if (isInter4Repeat()) {
            if (inter4RepeatController != null) return;
            if (adzConfig.playinters == 2)
            {
                inter4RepeatController = new GameInterRepeatAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!inter4RepeatController.isRequestAds())
                        inter4RepeatController.load();
                }
            }
        } else {
            if (inter4Controller != null) return;
            if (adzConfig.playinters == 2)
            {
                inter4Controller = new InterstitialAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!inter4Controller.isRequestAds()) inter4Controller.load();
                }
            }
        }
    }

    /**
     * Gameplay interstitial version, which requires playinters 3 and reads the game interstitial
     * rule. 777 gives the cluster controller and 832 the repeat controller; 666 falls through to
     * the plain controller here, unlike in initInterstitial.
     */
    @Override
    public void initGamePlayInterstitial(l1.AdConfig adzConfig, Context context, callback.RewardAdListener listener) {
        if (isGameInterCluster()) {
            if (gameInterClusterController != null) return;
            if (adzConfig.playinters == 3)
            {
                gameInterClusterController = new InterClusterAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!gameInterClusterController.isRequestAds())
                        gameInterClusterController.load();
                }
            }
        } else if (isGameInterRepeat()) {
            if (gameInterRepeatController != null) return;
            if (adzConfig.playinters == 3)
            {
                gameInterRepeatController = new GameInterRepeatAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!gameInterRepeatController.isRequestAds())
                        gameInterRepeatController.load();
                }
            }
        } else {
            if (gameInterController != null) return;
            if (adzConfig.playinters == 3)
            {
                gameInterController = new InterstitialAdController(adzConfig, context, listener);
                if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                    if (!gameInterController.isRequestAds()) gameInterController.load();
                }
            }
        }
    }

    /**
     * Video slot with four variants chosen by the video rule: 777 gives the cluster controller (a
     * CustomVideoAdController), 168 the mix controller, 832 the repeat controller and any other
     * value the plain one. Unlike the interstitial init methods there is no playinters check, so
     * the first call for the active variant always creates a controller.
     */
    @Override
    public void initVideo(l1.AdPlatformConfig adzConfig, Context context, callback.RewardAdListener listener) {
        if (isVideoCluster()) {
            if (videoClusterController != null) return;
            videoClusterController = new CustomVideoAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!videoClusterController.isRequestAds()) {
                    videoClusterController.load();
                }
            }
        } else if (isVideoMixCluster()) {
            if (videoMixController != null) return;
            videoMixController = new VideoMixAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!videoMixController.isRequestAds()) {
                    videoMixController.load();
                }
            }
        } else if (isVideoRepeat()) {
            if (videoRepeatController != null) return;
            videoRepeatController = new VideoRepeatAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!videoRepeatController.isRequestAds()) {
                    videoRepeatController.load();
                }
            }
        } else {
            if (videoController != null) return;
            videoController = new VideoAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!videoController.isRequestAds()) {
                    videoController.load();
                }
            }
        }
    }

    /**
     * Asks only the variant the video rule selects now. A null controller for that variant gives
     * false, even if a variant created under an earlier rule has a loaded ad.
     */
    @Override
    public boolean isVideoReady() {
        if (isVideoCluster()) {
            if (videoClusterController != null) {
                return videoClusterController.isLoaded();
            }
            return false;
        } else if (isVideoMixCluster()) {
            if (videoMixController != null) {
                return videoMixController.isLoaded();
            }
            return false;
        } else if (isVideoRepeat()) {
            if (videoRepeatController != null) {
                return videoRepeatController.isLoaded();
            }
            return false;
        }
        if (videoController != null) {
            return videoController.isLoaded();
        }
        return false;
    }

    /**
     * Created once from a config list. Its request gate uses the fixed code "VIDEO8", just as
     * exploratory interstitials use "INTERSTITAL8".
     */
    @Override
    public void initExploratoryVideo(List<l1.AdPlatformConfig> adzConfigs, Context context, callback.RewardAdListener listener) {
        if (exploratoryVideoController != null) return;
        exploratoryVideoController = new ExploratoryVideoController(adzConfigs, context, listener);
        if (AdConfigManager.getInstance().isRequestAds("VIDEO8")) {
            if (!exploratoryVideoController.isRequestAds()) exploratoryVideoController.load();
        }
    }

    /**
     * Creates the icon controller once and loads it when requests for its adzCode are allowed. A
     * second call is ignored even when it carries another config or listener.
     */
    @Override
    public void initIcon(l1.IconAdConfig adzConfig, Context context, callback.AdShowErrorCallback listener) {
        if (iconController != null) return;
        iconController = new IconAdController(adzConfig, context, listener);
        if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
            if (!iconController.isRequestAds()) iconController.load();
        }
    }

    /**
     * Same once-only create and gated load as initIcon, for the native-over controller.
     */
    @Override
    public void initNativeOver(l1.NativeOverAdConfig adzConfig, Context context, callback.AdErrorListener listener) {
        if (nativeOverController != null) return;
        nativeOverController = new DAUNativeOverController(adzConfig, context, listener);
        if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
            if (!nativeOverController.isRequestAds()) nativeOverController.load();
        }
    }

    /**
     * The new controller is logged through LogUtil.LogDByDebug before the request gate is checked;
     * the gate uses the params' adzCode.
     */
    @Override
    public void initNatGameAd(l1.AdLoadParams params, Context context, callback.AdStateCallback listener) {
        if (natGameAdController != null) return;
        natGameAdController = new DAUNatGameAdController(params, context, listener);
        com.jh.utils.LogUtil.LogDByDebug(" mNatGameAdController " + natGameAdController);
        if (AdConfigManager.getInstance().isRequestAds(params.adzCode)) {
            if (!natGameAdController.isRequestAds()) natGameAdController.load();
        }
    }

    /**
     * Custom video has only two variants. Rule 777 from getCustomVideoReqOpRule selects the
     * cluster controller, and every other value selects the VideoAdController kept in
     * customVideoRepeatController.
     */
    @Override
    public void initCustomVideo(l1.AdPlatformConfig adzConfig, Context context, RewardAdListener listener) {
        if (isCustomVideoCluster()) {
            if (customVideoClusterController != null) return;
            customVideoClusterController = new CustomVideoAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!customVideoClusterController.isRequestAds()) {
                    customVideoClusterController.load();
                }
            }
        } else {
            if (customVideoRepeatController != null) return;
            customVideoRepeatController = new VideoAdController(adzConfig, context, listener);
            if (AdConfigManager.getInstance().isRequestAds(adzConfig.adzCode)) {
                if (!customVideoRepeatController.isRequestAds()) {
                    customVideoRepeatController.load();
                }
            }
        }
    }

    /**
     * The banner container is registered before the early return, so a later call can still supply
     * one if none was set yet. Unlike the other init methods this does not load; the first load
     * comes from loadBanner, or from reSetConfig once loadAdsFirstinit has run.
     */
    @Override
    public void initBanner(l1.AdPlatConfig platConfig, Context context, callback.SimpleAdListener listener, ViewGroup v) {
        initBannerRootViewIfNeed(v);
        if (bannerController != null) return;
        bannerController = new com.jh.controllers.BannerController(platConfig, context, listener);
        // The status bar height is recorded only when the device info asks for an offset and the
        // orientation is portrait at the moment of this first creation. In landscape or on other
        // devices, top-docked banners get a margin of 0.
        Configuration mConfiguration = context.getResources().getConfiguration();
        if (com.common.common.utils.DevicesUtils.getDevicesInfo(context).needStatusBarOffset && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mStatusBarHeight = com.common.common.CommonConfigUtils.getStatusBarHeight(context);
        }
    }

    /**
     * Marks the game as entered so that reSetConfig may reload the main banner. It then
     * initializes the full adapter map from AppContext.getApplication(), but only when the delay
     * parameter is set to a non-zero value; otherwise initAdsSdk has already done it.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;
        String initsdkConfig = com.common.common.CommonConfigUtils.getOnlineConfigParams("badplatform_initsdk_delay");
        if (!TextUtils.isEmpty(initsdkConfig) && !"0".equals(initsdkConfig)) {
            initApp(AppContext.getApplication(), AdPlatformAdapter.getInstance().getAppsMap());
        }
    }

    /**
     * Loads directly, without the isRequestAds gate; does nothing until initBanner has created the
     * controller.
     */
    @Override
    public void loadBanner() {
        if (bannerController != null) bannerController.load();
    }

    /**
     * Places the main banner in the shared container. The container is emptied and the ad view is
     * detached from its current parent before being added again.
     */
    @Override
    public void showBanner(int bannerGravity, boolean animation, int bottomMargin) {
        int bottom = 0;
        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // 只有超过 bannerTopYLimit 的部分作为底部边距
        if (bottomMargin > bannerTopYLimit) {
            bottom = bottomMargin - bannerTopYLimit;
        }
        // The margin is computed before this check, but with no controller nothing changes on
        // screen; in particular the container keeps its children.
        if (bannerController == null) return;
        clearBannerRootView();
        clearBannerAdView(bannerController.getAdView());
        RelativeLayout.LayoutParams adIconViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Gravity 1 docks the banner at the bottom with the derived margin, and 2 docks it at the
        // top below mStatusBarHeight. Any other value keeps the bottom rule with no margins.
        if (bannerGravity == 1) {
            adIconViewParams.setMargins(0, 0, 0, bottom);
            rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (bannerGravity == 2) {
            adIconViewParams.setMargins(0, mStatusBarHeight, 0, 0);
            rule = RelativeLayout.ALIGN_PARENT_TOP;
        }
        adIconViewParams.addRule(rule, RelativeLayout.TRUE);
        adIconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Here show runs before the view is attached, whereas showBanner3 attaches first and shows
        // afterwards.
        bannerController.show(animation);
        // If the container or ad view is missing, the banner has still been told to show, but no
        // view is attached.
        if (mBannerCantiner != null && bannerController.getAdView() != null) {
            mBannerCantiner.addView(bannerController.getAdView(), adIconViewParams);
        }
    }

    /**
     * Closes through the controller. The field keeps its controller, so loadBanner and showBanner
     * can use it again.
     */
    @Override
    public void hiddenBanner() {
        if (bannerController != null) bannerController.close();
    }

    /**
     * Refreshes each controller that already exists with a config fetched again from
     * AdConfigManager; controllers not yet created are skipped and not created here. An
     * interstitial or video variant receives the live config only when that config is in-house and
     * its reqOpzRule selects that variant; otherwise it receives a placeholder built from just a
     * type number and a code. As a result the active variant holds the live config and idle
     * variants hold placeholders.
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig> adzConfig) {
        // The main banner needs an in-house config. Any other config, including null, closes the
        // banner instead of resetting it, and a matching config triggers a reload only after
        // loadAdsFirstinit has run.
        if (bannerController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getBannerConfig(0, 0);
            if (adzConfig1 != null && adzConfig1.adzUnionType == 0) {
                bannerController.reSetConfig(adzConfig1);
                if (isEnterGame) bannerController.load();
            } else {
                bannerController.close();
            }
        }
        // The collapsible and third banners accept any non-null config, whatever its union type;
        // only a null lookup is replaced by a placeholder.
        if (collaspBannerController != null) {
            l1.AdPlatConfig adzConfig1 = AdConfigManager.getInstance().getBannerConfig(0, 1);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.AdPlatConfig(0, "BANNER2");
            }
            collaspBannerController.reSetConfig(adzConfig1);
        }
        if (banner3Controller != null) {
            l1.AdPlatConfig adzConfig1 = AdConfigManager.getInstance().getBannerConfig(0, 2);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.AdPlatConfig(0, "BANNER3");
            }
            banner3Controller.reSetConfig(adzConfig1);
        }
        // The plain interstitial keeps the live config only when no other variant claims it. For
        // example, an in-house config with reqOpzRule 168 gives this controller the INTERSTITAL
        // placeholder and the mix controller the live config. An interstitial exploration that has
        // begun also forces the placeholder here.
        if (interstitialController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 0);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule == 777
                    || adzConfig1.reqOpzRule == 168
                    || adzConfig1.reqOpzRule == 832
                    || adzConfig1.reqOpzRule == 666
                    || AdConfigManager.getInstance().isBeginIntExploratory()) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL");
            }
            interstitialController.reSetConfig(adzConfig1);
        }
        // The cluster variant takes the live config only for rule 777 or 666, the same values
        // isInterCluster accepts.
        if (interClusterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 0);
            if (!isInHouseConfig(adzConfig1)
                    || !(adzConfig1.reqOpzRule == 777
                    || adzConfig1.reqOpzRule == 666)) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL");
            }
            interClusterController.reSetConfig(adzConfig1);
        }
        // The repeat and mix variants each take the live config only for their own rule, 832 and
        // 168 respectively.
        if (interRepeatController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 0);
            if (!isInHouseConfig(adzConfig1)
                    || !(adzConfig1.reqOpzRule == 832)) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL");
            }
            interRepeatController.reSetConfig(adzConfig1);
        }
        if (interMixController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 0);
            if (!isInHouseConfig(adzConfig1)
                    || !(adzConfig1.reqOpzRule == 168)) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL");
            }
            interMixController.reSetConfig(adzConfig1);
        }
        // The plain controllers of the fourth slot and of gameplay drop the live config for 777
        // and 832 only, because their rule helpers recognise no other values; 168 and 666
        // therefore keep the live config here.
        if (inter4Controller != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 2);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule == 777
                    || adzConfig1.reqOpzRule == 832) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL4");
            }
            inter4Controller.reSetConfig(adzConfig1);
        }
        if (inter4RepeatController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 2);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 832) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL4");
            }
            inter4RepeatController.reSetConfig(adzConfig1);
        }
        if (gameInterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 3);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule == 777
                    || adzConfig1.reqOpzRule == 832) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL5");
            }
            gameInterController.reSetConfig(adzConfig1);
        }
        // Only 777 counts for this cluster variant, unlike the main slot's cluster variant, which
        // also takes 666.
        if (inter4ClusterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 2);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 777) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL4");
            }
            inter4ClusterController.reSetConfig(adzConfig1);
        }
        if (gameInterClusterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 3);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 777) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL5");
            }
            gameInterClusterController.reSetConfig(adzConfig1);
        }
        if (gameInterRepeatController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getIntersConfig(1, 3);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 832) {
                adzConfig1 = new l1.AdConfig(1, "INTERSTITAL5");
            }
            gameInterRepeatController.reSetConfig(adzConfig1);
        }
        // Icon, native-over and big native configs are fetched by fixed type numbers and replaced
        // by placeholders only when the lookup returns null.
        if (iconController != null) {
            l1.IconAdConfig adzConfig1 = AdConfigManager.getInstance().getIconConfig(7);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.IconAdConfig(7, "ICON");
            }
            iconController.reSetConfig(adzConfig1);
        }
        if (nativeOverController != null) {
            l1.NativeOverAdConfig adzConfig1 = AdConfigManager.getInstance().getNativeOverConfig(3);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.NativeOverAdConfig(3, "NATIVE_OVER");
            }
            nativeOverController.reSetConfig(adzConfig1);
        }
        if (natGameAdController != null) {
            l1.AdLoadParams adzConfig1 = AdConfigManager.getInstance().getNatGameAdConfig(3);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.AdLoadParams(3, "NATIVE_BIG");
            }
            natGameAdController.reSetConfig(adzConfig1);
        }
        // The plain video controller drops the live config for 777, 168 or 832, or when a video
        // exploration has begun. 666 is not in the list, and isVideoCluster likewise leaves 666 to
        // the plain controller.
        if (videoController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 0);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule == 777
                    || adzConfig1.reqOpzRule == 168
                    || adzConfig1.reqOpzRule == 832
                    || AdConfigManager.getInstance().isBeginVideoExploratory()) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO");
            }
            videoController.reSetConfig(adzConfig1);
        }
        if (videoClusterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 0);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 777) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO");
            }
            videoClusterController.reSetConfig(adzConfig1);
        }
        if (videoRepeatController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 0);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 832) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO");
            }
            videoRepeatController.reSetConfig(adzConfig1);
        }
        if (videoMixController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 0);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 168) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO");
            }
            videoMixController.reSetConfig(adzConfig1);
        }
        // The custom video slot reads getVideoConfig(4, 2) and splits on 777 alone: the cluster
        // controller takes the live config only for 777, and this controller takes it for every
        // other rule.
        if (customVideoRepeatController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 2);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule == 777) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO3");
            }
            customVideoRepeatController.reSetConfig(adzConfig1);
        }
        if (customVideoClusterController != null) {
            AdzConfig adzConfig1 = AdConfigManager.getInstance().getVideoConfig(4, 2);
            if (!isInHouseConfig(adzConfig1)
                    || adzConfig1.reqOpzRule != 777) {
                adzConfig1 = new l1.AdPlatformConfig(4, "VIDEO3");
            }
            customVideoClusterController.reSetConfig(adzConfig1);
        }
        // The hot splash accepts any non-null splash config; a null lookup becomes a SPLASH2
        // placeholder.
        if (hotSplashController != null) {
            l1.SplashAdConfig adzConfig1 = AdConfigManager.getInstance().getSplashConfig(2, 1);
            if (adzConfig1 == null) {
                adzConfig1 = new l1.SplashAdConfig(2, "SPLASH2", 1);
            }
            hotSplashController.reSetConfig(adzConfig1);
        }
        // The list stays null whenever the matching exploration has not begun, so the controller
        // receives null rather than an empty list.
        if (exploratoryInterController != null) {
            List list = null;
            if (AdConfigManager.getInstance().isBeginIntExploratory()) {
                list = AdConfigManager.getInstance().getExploratoryIntersConfig();
            }
            exploratoryInterController.reSetExploratoryAdzConfigs(list);
        }
        if (exploratoryVideoController != null) {
            List list = null;
            if (AdConfigManager.getInstance().isBeginVideoExploratory()) {
                list = AdConfigManager.getInstance().getExploratoryVideosConfig();
            }
            exploratoryVideoController.reSetExploratoryAdzConfigs(list);
        }
    }

    /**
     * True only for a non-null config whose adzUnionType is 0, so a null lookup always leads to a
     * placeholder in reSetConfig.
     */
    private boolean isInHouseConfig(l1.AdzConfig adzConfig) {
        return adzConfig != null && adzConfig.adzUnionType == 0;
    }


    /**
     * Returns true as soon as a controller exists, whether or not it had an ad to show; false only
     * means initAndLoadHotSplash has not run.
     */
    @Override
    public boolean showHotSplash() {
        if (hotSplashController != null) {
            hotSplashController.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other init methods, this loads at once without consulting
     * AdConfigManager.isRequestAds. A second call is ignored, including its viewGroup and
     * callback.
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup viewGroup, l1.SplashAdConfig adzConfig, Context context, SimpleAdCallback simpleAdCallback) {
        if (hotSplashController != null) return;
        hotSplashController = new HotSplashAdController(viewGroup, adzConfig, context, simpleAdCallback);
        hotSplashController.load();
    }

    /**
     * Forwards to the variant chosen by the current rule. When that variant has no controller, the
     * listener is never called.
     */
    @Override
    public void showInterstitial(RewardAdListener.TryShowListener listener) {
        if (isInterCluster()) {
            if (interClusterController != null) interClusterController.show(listener);
        } else if (isInterMixCluster()) {
            if (interMixController != null) interMixController.show(listener);

        } else if (isInterRepeat()) {
            if (interRepeatController != null) interRepeatController.show(listener);

        } else {
            if (interstitialController != null) interstitialController.show(listener);
        }
    }

    @Override
    public void showExploratoryInterstitial() {
        // Shows through the single exploratory controller, which no rule switch applies to.
        if (exploratoryInterController != null) exploratoryInterController.show();
    }

    @Override
    public void loadExploratoryInterstitial() {
        // Unlike initExploratoryInterstitial, loading here skips the "INTERSTITAL8" request gate.
        if (exploratoryInterController != null) exploratoryInterController.load();
    }

    /**
     * Routes like initGamePlayInterstitial: 777 to the cluster controller, 832 to the repeat
     * controller, anything else to the plain controller. The listener is dropped if that
     * controller is null.
     */
    @Override
    public void showGamePlayInterstitial(RewardAdListener.TryShowListener listener) {
        if (isGameInterCluster()) {
            if (gameInterClusterController != null) gameInterClusterController.show(listener);
        } else if (isGameInterRepeat()) {
            if (gameInterRepeatController != null) gameInterRepeatController.show(listener);
        } else {
            if (gameInterController != null) gameInterController.show(listener);
        }
    }

    /**
     * Returns false whenever the currently selected gameplay variant was never created.
     */
    @Override
    public boolean isGamePlayInterstitialReady() {
        if (isGameInterCluster()) {
            if (gameInterClusterController != null) {
                return gameInterClusterController.isLoaded();
            }
            return false;
        } else if (isGameInterRepeat()) {
            if (gameInterRepeatController != null) {
                return gameInterRepeatController.isLoaded();
            }
            return false;
        }
        if (gameInterController != null) {
            return gameInterController.isLoaded();
        }
        return false;
    }

    /**
     * Shows the video variant the rule selects now; with no controller for it, the listener is
     * never called.
     */
    @Override
    public void showVideo(RewardAdListener.TryShowListener listener) {
        if (isVideoCluster()) {
            if (videoClusterController != null) videoClusterController.show(listener);
        } else if (isVideoMixCluster()) {
            if (videoMixController != null) videoMixController.show(listener);
        } else if (isVideoRepeat()) {
            if (videoRepeatController != null) videoRepeatController.show(listener);
        } else {
            if (videoController != null) videoController.show(listener);
        }
    }

    @Override
    public void showExploratoryVideo() {
        if (exploratoryVideoController != null) exploratoryVideoController.show();
    }

    @Override
    public void loadExploratoryVideo() {
        if (exploratoryVideoController != null) exploratoryVideoController.load();
    }

    @Override
    public void showIconAds() {
        // Shows without checking isIconReady; whatever happens when nothing is loaded is left to
        // the controller.
        if (iconController != null) iconController.show();
    }

    @Override
    public void loadNativeOverAds() {
        if (nativeOverController != null) nativeOverController.load();
    }

    @Override
    public void playNativeOverAds() {
        // Play, stop, show and load for native-over ads each forward only when initNativeOver has
        // created the controller.
        if (nativeOverController != null) nativeOverController.playNativeOverAds();
    }

    @Override
    public void stopNativeOverAds() {
        if (nativeOverController != null) nativeOverController.stopNativeOverAds();
    }

    @Override
    public void showNativeOverAds() {
        if (nativeOverController != null) nativeOverController.show();
    }

    @Override
    public void loadNatGameAd() {
        if (natGameAdController != null) natGameAdController.load();
    }

    @Override
    public void showNatGameAd(com.jh.view.NativeAdContainer.AdShowParams params) {
        if (natGameAdController != null) natGameAdController.show(params);
    }

    @Override
    public void hideNatGameAd() {
        if (natGameAdController != null) natGameAdController.hideNatGameAd();
    }

    /**
     * Interstitial show and close events are passed only to the big native controller, and are
     * dropped before initNatGameAd runs.
     */
    @Override
    public void interOnAdShow() {
        if (natGameAdController != null) natGameAdController.interOnAdShow();
    }

    @Override
    public void interOnAdClose() {
        if (natGameAdController != null) natGameAdController.interOnAdClose();
    }

    /**
     * Reports only the exploratory video controller, with false before initExploratoryVideo.
     */
    @Override
    public boolean isExploratoryVideoReady() {
        if (exploratoryVideoController != null) return exploratoryVideoController.isLoaded();
        return false;
    }

    /**
     * Reports the click on the active video variant only; clicks while that variant is null are
     * lost.
     */
    @Override
    public void reportVideoClick() {
        if (isVideoCluster()) {
            if (videoClusterController != null) videoClusterController.reportVideoClick();
        } else if (isVideoMixCluster()) {
            if (videoMixController != null) videoMixController.reportVideoClick();
        } else if (isVideoRepeat()) {
            if (videoRepeatController != null) videoRepeatController.reportVideoClick();
        } else {
            if (videoController != null) videoController.reportVideoClick();
        }
    }

    @Override
    public void reportExploratoryVideoRequest() {
        // The three exploratory video reports each go to the one exploratory controller, whatever
        // the video rule is.
        if (exploratoryVideoController != null) exploratoryVideoController.reportVideoRequest();
    }

    @Override
    public void reportExploratoryVideoClick() {
        if (exploratoryVideoController != null) exploratoryVideoController.reportVideoClick();
    }

    @Override
    public void reportExploratoryVideoBack() {
        if (exploratoryVideoController != null) exploratoryVideoController.reportVideoBack();
    }

    /**
     * Resolves the controller from the type name through getIntVideoDAUBaseController. An unknown
     * type or an uncreated variant makes this a no-op.
     */
    @Override
    public void onAdCloseRequest(String adzType) {
        AdController adController = getIntVideoDAUBaseController(adzType);
        if (adController != null) {
            adController.onAdCloseRequest();
        }
    }

    @Override
    public void reportIconClick() {
        if (iconController != null) iconController.reportIconClick();
    }

    /**
     * Stores the price on the active controller for the type, and does nothing when there is none.
     */
    @Override
    public void saveExploratoryPrice(String adzType, double price) {
        AdController adController = getIntVideoDAUBaseController(adzType);
        if (adController != null) {
            adController.saveExploratoryPrice(price);
        }
    }

    /**
     * Only the main banner is closed; interstitial, video and other controllers are left as they
     * are.
     */
    @Override
    public void stop(Context context) {
        if (bannerController != null) bannerController.close();
    }

    /**
     * Unlike initBanner, this loads right away when requests for the config's adzCode are allowed,
     * and it never sets mStatusBarHeight.
     */
    @Override
    public void initBanner3(l1.AdPlatConfig platConfig, Context context, callback.SimpleAdListener listener, ViewGroup v) {
        initBannerRootViewIfNeed(v);
        if (banner3Controller != null) return;
        banner3Controller = new BannerAdController(platConfig, context, listener);
        if (AdConfigManager.getInstance().isRequestAds(platConfig.adzCode)) {
            if (!banner3Controller.isRequestAds()) banner3Controller.load();
        }
    }

    @Override
    public void loadBanner3() {
        if (banner3Controller != null) banner3Controller.load();
    }


    @Override
    public boolean isBanner3Ready() {
        if (banner3Controller != null) {
            return banner3Controller.isLoaded();
        }
        return false;
    }


    /**
     * The last decimal digit of showType picks the edge. For example, 21 ends in 1 and docks at
     * the bottom above barHeight, while 12 docks at the top below mStatusBarHeight. Any other
     * digit, or a negative showType whose remainder is therefore negative, docks at the bottom
     * with no margin.
     */
    @Override
    public void showBanner3(int showType, boolean useBottomInsets, int barHeight) {
        if (banner3Controller == null) return;
        clearBannerRootView();
        clearBannerAdView(banner3Controller.getAdView());
        RelativeLayout.LayoutParams adIconViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (showType % 10) {
            case 1:
                rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                adIconViewParams.setMargins(0, 0, 0, barHeight);
                break;
            case 2:
                rule = RelativeLayout.ALIGN_PARENT_TOP;
                adIconViewParams.setMargins(0, mStatusBarHeight, 0, 0);
                break;
        }
        adIconViewParams.addRule(rule, RelativeLayout.TRUE);
        adIconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The view is attached before show is called, the reverse of showBanner.
        if (mBannerCantiner != null && banner3Controller.getAdView() != null) {
            mBannerCantiner.addView(banner3Controller.getAdView(), adIconViewParams);
        }
        if (banner3Controller != null) {
            banner3Controller.show();
        }
    }


    @Override
    public void reportBanner3Request() {
        if (banner3Controller != null) banner3Controller.reportPlatformRequest();
    }

    /**
     * Hides through hideBanner rather than close, so the controller remains available to
     * showBanner3.
     */
    @Override
    public void hiddenBanner3() {
        if (banner3Controller != null) banner3Controller.hideBanner();
    }


    /**
     * Same container handling and gated load as initBanner3, for the collapsible banner.
     */
    @Override
    public void initCollaspBanner(l1.AdPlatConfig platConfig, Context context, callback.SimpleAdListener listener, ViewGroup v) {
        initBannerRootViewIfNeed(v);
        if (collaspBannerController != null) return;
        collaspBannerController = new BannerAdController(platConfig, context, listener);
        if (AdConfigManager.getInstance().isRequestAds(platConfig.adzCode)) {
            if (!collaspBannerController.isRequestAds()) collaspBannerController.load();
        }
    }

    /**
     * Kept here so showCollaspBanner can report to it even when no controller exists, and handed
     * to the controller on each show.
     */
    private BannerCollapseListener collaspBannerShowListener;

    /**
     * Replaces any earlier listener. Passing null stops the callbacks from showCollaspBanner, but
     * this does not clear a listener already handed to the controller.
     */
    @Override
    public void setCollaspBannerShowListener(BannerCollapseListener onCollaspBannerShowListener) {
        collaspBannerShowListener = onCollaspBannerShowListener;
    }


    /**
     * Calls onCollaspBannerResult at once when no controller exists, and also when the container
     * or ad view is missing. In that second case the controller is still shown and still receives
     * the listener, so the listener may be reached along both paths.
     */
    @Override
    public void showCollaspBanner(int showType, boolean useBottomInsets, int barHeight) {
        if (collaspBannerController == null) {
            if (collaspBannerShowListener != null) collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        clearBannerRootView();
        clearBannerAdView(collaspBannerController.getAdView());
        RelativeLayout.LayoutParams adIconViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // Same last-digit layout choice as showBanner3: 1 docks at the bottom above barHeight, 2
        // docks at the top below mStatusBarHeight, and anything else docks at the bottom.
        switch (showType % 10) {
            case 1:
                rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                adIconViewParams.setMargins(0, 0, 0, barHeight);
                break;
            case 2:
                rule = RelativeLayout.ALIGN_PARENT_TOP;
                adIconViewParams.setMargins(0, mStatusBarHeight, 0, 0);
                break;
        }
        adIconViewParams.addRule(rule, RelativeLayout.TRUE);
        adIconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (mBannerCantiner != null && collaspBannerController.getAdView() != null) {
            mBannerCantiner.addView(collaspBannerController.getAdView(), adIconViewParams);
        } else {
            if (collaspBannerShowListener != null) collaspBannerShowListener.onCollaspBannerResult();
        }
        if (collaspBannerController != null) {
            collaspBannerController.show();
            if (collaspBannerShowListener != null)
                collaspBannerController.setCollaspBannerShowListener(collaspBannerShowListener);
        } else {
            if (collaspBannerShowListener != null) collaspBannerShowListener.onCollaspBannerResult();
        }
    }


    @Override
    public void loadCollaspBanner() {
        // Loads without the isRequestAds gate that initCollaspBanner applies.
        if (collaspBannerController != null) collaspBannerController.load();
    }

    /**
     * Returns false until initCollaspBanner has run; otherwise it reports whether the controller
     * has loaded.
     */
    @Override
    public boolean isCollaspBannerReady() {
        if (collaspBannerController != null) {
            return collaspBannerController.isLoaded();
        }
        return false;
    }

    @Override
    public void reportCollaspBannerRequest() {
        if (collaspBannerController != null) collaspBannerController.reportPlatformRequest();
    }

    @Override
    public void hiddenCollaspBanner() {
        // Hides through hideBanner, leaving the controller in place for the next
        // showCollaspBanner.
        if (collaspBannerController != null) collaspBannerController.hideBanner();
    }

    /**
     * Loads whichever fourth-slot variant the inter4 rule selects now, without any isRequestAds
     * gate.
     */
    @Override
    public void loadInterstitial4() {
        if (isInter4Cluster()) {
            if (inter4ClusterController != null) inter4ClusterController.load();
        } else if (isInter4Repeat()) {
            if (inter4RepeatController != null) inter4RepeatController.load();
        } else {
            if (inter4Controller != null) inter4Controller.load();
        }
    }

    @Override
    public void showInterstitial4(RewardAdListener.TryShowListener listener) {
        if (isInter4Cluster()) {
            if (inter4ClusterController != null) inter4ClusterController.show(listener);
        } else if (isInter4Repeat()) {
            if (inter4RepeatController != null) inter4RepeatController.show(listener);
        } else {
            if (inter4Controller != null) inter4Controller.show(listener);
        }
    }

    /**
     * Like the other ready checks, this returns false when the selected variant's field is still
     * null.
     */
    @Override
    public boolean isInterstitial4Ready() {
        if (isInter4Cluster()) {
            if (inter4ClusterController != null) {
                return inter4ClusterController.isLoaded();
            }
            return false;
        } else if (isInter4Repeat()) {
            if (inter4RepeatController != null) {
                return inter4RepeatController.isLoaded();
            }
            return false;
        }
        if (inter4Controller != null) {
            return inter4Controller.isLoaded();
        }
        return false;
    }

    @Override
    public void loadIconAds() {
        // Loads without the request gate that initIcon applies.
        if (iconController != null) iconController.load();
    }

    @Override
    public boolean isIconReady() {
        if (iconController != null) {
            return iconController.isLoaded();
        }
        return false;
    }

    /**
     * Loads the gameplay variant chosen by the current rule, without any isRequestAds gate.
     */
    @Override
    public void loadGamePlayInterstitial() {
        if (isGameInterCluster()) {
            if (gameInterClusterController != null) gameInterClusterController.load();
        } else if (isGameInterRepeat()) {
            if (gameInterRepeatController != null) gameInterRepeatController.load();
        } else {
            if (gameInterController != null) gameInterController.load();
        }
    }

    /**
     * Returns false whenever the variant chosen by the current interstitial rule was never
     * created.
     */
    @Override
    public boolean isInterstitialReady() {
        if (isInterCluster()) {
            if (interClusterController != null) {
                return interClusterController.isLoaded();
            }
            return false;
        } else if (isInterMixCluster()) {
            if (interMixController != null) {
                return interMixController.isLoaded();
            }
            return false;
        } else if (isInterRepeat()) {
            if (interRepeatController != null) {
                return interRepeatController.isLoaded();
            }
            return false;
        }
        if (interstitialController != null) {
            return interstitialController.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isExploratoryInterstitialReady(String type) {
        if (exploratoryInterController != null) {
            return exploratoryInterController.isLoaded();
        }
        return false;
    }


    /**
     * Loads the main interstitial variant chosen now. Unlike initInterstitial, it skips the
     * isRequestAds gate, so callers decide when loading is allowed.
     */
    @Override
    public void loadInterstitial() {
        if (isInterCluster()) {
            if (interClusterController != null) interClusterController.load();
        } else if (isInterMixCluster()) {
            if (interMixController != null) interMixController.load();
        } else if (isInterRepeat()) {
            if (interRepeatController != null) interRepeatController.load();
        } else {
            if (interstitialController != null) interstitialController.load();
        }
    }

    /**
     * Loads the video variant chosen now, again without the isRequestAds gate.
     */
    @Override
    public void loadVideo() {
        if (isVideoCluster()) {
            if (videoClusterController != null) videoClusterController.load();
        } else if (isVideoMixCluster()) {
            if (videoMixController != null) videoMixController.load();
        } else if (isVideoRepeat()) {
            if (videoRepeatController != null) videoRepeatController.load();
        } else {
            if (videoController != null) videoController.load();
        }
    }

    /**
     * Pauses every created controller of every variant, not just the active one, across 21 fields.
     * The collapsible and third banners, the icon controller and the hot splash are not paused.
     */
    @Override
    public void pause(Context context) {
        if (bannerController != null) bannerController.pause();
        if (interstitialController != null) interstitialController.pause();
        if (interClusterController != null) interClusterController.pause();
        if (interRepeatController != null) interRepeatController.pause();
        if (interMixController != null) interMixController.pause();
        if (inter4Controller != null) inter4Controller.pause();
        if (gameInterController != null) gameInterController.pause();
        if (inter4ClusterController != null) inter4ClusterController.pause();
        if (inter4RepeatController != null) inter4RepeatController.pause();
        if (gameInterClusterController != null) gameInterClusterController.pause();
        if (gameInterRepeatController != null) gameInterRepeatController.pause();
        if (exploratoryInterController != null) exploratoryInterController.pause();
        if (videoClusterController != null) videoClusterController.pause();
        if (videoRepeatController != null) videoRepeatController.pause();
        if (videoMixController != null) videoMixController.pause();
        if (videoController != null) videoController.pause();
        if (exploratoryVideoController != null) exploratoryVideoController.pause();
        if (customVideoRepeatController != null) customVideoRepeatController.pause();
        if (customVideoClusterController != null) customVideoClusterController.pause();
        if (nativeOverController != null) nativeOverController.pause();
        if (natGameAdController != null) natGameAdController.pause();
    }

    /**
     * Resumes the same 21 controllers that pause covers, in a different order; the collapsible and
     * third banners, the icon and the hot splash are left out here too.
     */
    @Override
    public void resume(Context context) {
        if (bannerController != null) bannerController.resume();
        if (interstitialController != null) interstitialController.resume();
        if (interClusterController != null) interClusterController.resume();
        if (interRepeatController != null) interRepeatController.resume();
        if (interMixController != null) interMixController.resume();
        if (gameInterController != null) gameInterController.resume();
        if (inter4Controller != null) inter4Controller.resume();
        if (exploratoryInterController != null) exploratoryInterController.resume();

        if (inter4ClusterController != null) inter4ClusterController.resume();
        if (inter4RepeatController != null) inter4RepeatController.resume();
        if (gameInterClusterController != null) gameInterClusterController.resume();
        if (gameInterRepeatController != null) gameInterRepeatController.resume();
        if (videoClusterController != null) videoClusterController.resume();
        if (videoRepeatController != null) videoRepeatController.resume();
        if (videoMixController != null) videoMixController.resume();

        if (videoController != null) videoController.resume();
        if (exploratoryVideoController != null) exploratoryVideoController.resume();
        if (customVideoRepeatController != null) customVideoRepeatController.resume();
        if (customVideoClusterController != null) customVideoClusterController.resume();
        if (nativeOverController != null) nativeOverController.resume();
        if (natGameAdController != null) natGameAdController.resume();
    }

    /**
     * With no controller for the selected variant, control falls through to the final false.
     */
    @Override
    public boolean isCustomVideoReady() {
        if (isCustomVideoCluster()) {
            if (customVideoClusterController != null) {
                return customVideoClusterController.isLoaded();
            }
        } else {
            if (customVideoRepeatController != null) {
                return customVideoRepeatController.isLoaded();
            }
        }
        return false;
    }

    /**
     * Shows the custom video variant chosen by rule 777 or not; the listener is dropped when that
     * variant is null.
     */
    @Override
    public void showCustomVideo(RewardAdListener.TryShowListener listener) {
        if (isCustomVideoCluster()) {
            if (customVideoClusterController != null) {
                customVideoClusterController.show(listener);
            }
        } else {
            if (customVideoRepeatController != null) {
                customVideoRepeatController.show(listener);
            }
        }
    }

    @Override
    public void loadCustomVideo() {
        // Loads without the request gate that initCustomVideo applies.
        if (isCustomVideoCluster()) {
            if (customVideoClusterController != null) customVideoClusterController.load();
        } else {
            if (customVideoRepeatController != null) customVideoRepeatController.load();
        }
    }

    @Override
    public void reportCustomVideoClick() {
        // Reports the click only to the currently selected custom video variant.
        if (isCustomVideoCluster()) {
            if (customVideoClusterController != null) customVideoClusterController.reportVideoClick();
        } else {
            if (customVideoRepeatController != null) customVideoRepeatController.reportVideoClick();
        }
    }

    /**
     * Both report methods find the controller by type name and do nothing for an unknown type or
     * an uncreated variant.
     */
    @Override
    public void reportGameAdsRequest(String adzType) {
        AdController adController = getIntVideoDAUBaseController(adzType);
        if (adController != null) {
            adController.reportPlatformRequest();
        }
    }

    @Override
    public void reportGameAdsBack(String adzType) {
        AdController adController = getIntVideoDAUBaseController(adzType);
        if (adController != null) {
            adController.reportPlatformBack();
        }
    }

    /**
     * Returns the active variant's best cached price for the five known type names, and 0 for any
     * other name, so a result of 0 cannot be told apart from having no controller. A null adzType
     * throws NullPointerException, because a Java switch on a String dereferences it.
     */
    @Override
    public double getCacheBestPrice(String adzType) {
        switch (adzType) {
            case "INTERSTITAL":
                if (isInterCluster()) {
                    if (interClusterController != null)
                        return interClusterController.getBestCachePrice();
                } else if (isInterMixCluster()) {
                    if (interMixController != null) return interMixController.getBestCachePrice();
                } else if (isInterRepeat()) {
                    if (interRepeatController != null)
                        return interRepeatController.getBestCachePrice();
                } else {
                    if (interstitialController != null)
                        return interstitialController.getBestCachePrice();
                }
                return 0;
            case "INTERSTITAL5":
                // If the cluster or repeat controller is null, 0 is returned, as for the other
                // types.
                if (isGameInterCluster()) {
                    if (gameInterClusterController != null)
                        return gameInterClusterController.getBestCachePrice();
                } else if (isGameInterRepeat()) {
                    if (gameInterRepeatController != null)
                        return gameInterRepeatController.getBestCachePrice();
                } else {
                    if (gameInterController != null) return gameInterController.getBestCachePrice();
                }
                return 0;
            case "INTERSTITAL4":
                if (isInter4Cluster()) {
                    if (inter4ClusterController != null)
                        return inter4ClusterController.getBestCachePrice();
                } else if (isInter4Repeat()) {
                    if (inter4RepeatController != null)
                        return inter4RepeatController.getBestCachePrice();
                } else {
                    if (inter4Controller != null) return inter4Controller.getBestCachePrice();
                }
                return 0;
            case "VIDEO":
                if (isVideoCluster()) {
                    if (videoClusterController != null)
                        return videoClusterController.getBestCachePrice();
                } else if (isVideoMixCluster()) {
                    if (videoMixController != null) return videoMixController.getBestCachePrice();
                } else if (isVideoRepeat()) {
                    if (videoRepeatController != null) return videoRepeatController.getBestCachePrice();
                } else {
                    if (videoController != null) return videoController.getBestCachePrice();
                }
                return 0;
            case "VIDEO3":
                if (isCustomVideoCluster()) {
                    if (customVideoClusterController != null)
                        return customVideoClusterController.getBestCachePrice();
                } else {
                    if (customVideoRepeatController != null)
                        return customVideoRepeatController.getBestCachePrice();
                }
                return 0;
        }
        return 0;
    }

    /**
     * Sends the platform request report to the fourth-slot variant the inter4 rule selects now.
     */
    @Override
    public void tryReportInt4GameRequest() {
        if (isInter4Cluster()) {
            if (inter4ClusterController != null) inter4ClusterController.reportPlatformRequest();
        } else if (isInter4Repeat()) {
            if (inter4RepeatController != null) inter4RepeatController.reportPlatformRequest();
        } else {
            if (inter4Controller != null) inter4Controller.reportPlatformRequest();
        }
    }

    /**
     * Maps a type name to the controller of the variant its rule currently selects, returning that
     * field even while it is still null; unknown names give null. Every caller in this class
     * null-checks the result. As with any String switch, adzType must be non-null.
     */
    private AdController getIntVideoDAUBaseController(String adzType) {
        switch (adzType) {
            case "INTERSTITAL":
                if (isInterCluster()) {
                    return interClusterController;
                } else if (isInterMixCluster()) {
                    return interMixController;
                } else if (isInterRepeat()) {
                    return interRepeatController;
                }
                return interstitialController;
            case "INTERSTITAL5":
                if (isGameInterCluster()) {
                    return gameInterClusterController;
                } else if (isGameInterRepeat()) {
                    return gameInterRepeatController;
                }
                return gameInterController;
            case "INTERSTITAL4":
                if (isInter4Cluster()) {
                    return inter4ClusterController;
                } else if (isInter4Repeat()) {
                    return inter4RepeatController;
                }
                return inter4Controller;
            case "VIDEO":
                if (isVideoCluster()) {
                    return videoClusterController;
                } else if (isVideoMixCluster()) {
                    return videoMixController;
                } else if (isVideoRepeat()) {
                    return videoRepeatController;
                }
                return videoController;
            case "VIDEO3":
                if (isCustomVideoCluster()) {
                    return customVideoClusterController;
                }
                return customVideoRepeatController;
        }
        return null;
    }

    /**
     * Returns null rather than an empty map when no controller matches the type; otherwise the
     * controller computes the prices for the given adapter.
     */
    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(@NonNull AdapterBase adapter, @NonNull String adzType) {
        AdController baseController = getIntVideoDAUBaseController(adzType);
        if (baseController == null) {
            return null;
        }
        return baseController.getIntVideoSecondPrice(adapter);
    }

    /**
     * Removes the view from whatever parent holds it, which may be a layout other than the shared
     * container. Without this, ViewGroup.addView would throw IllegalStateException for a child
     * that already has a parent.
     */
    private void clearBannerAdView(View iconView) {
        if (iconView != null && iconView.getParent() != null) {
            ViewGroup parent = (ViewGroup) iconView.getParent();
            parent.removeView(iconView);
        }
    }

    /**
     * Removes every child of the shared container, including any views the host app placed there
     * when it supplied its own ViewGroup.
     */
    private void clearBannerRootView() {
        if (mBannerCantiner != null) {
            mBannerCantiner.removeAllViews();
        }
    }

    /**
     * The first container wins for every banner type, and later containers passed in are ignored.
     * With a null v, a full-screen RelativeLayout is added to the activity content. AppContext's
     * context must then be an Activity, otherwise the cast throws ClassCastException.
     */
    private void initBannerRootViewIfNeed(ViewGroup v) {
        if (mBannerCantiner != null) return;
        if (v != null) {
            mBannerCantiner = v;
        } else {
            mBannerCantiner = new RelativeLayout(AppContext.getInstance().getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) AppContext.getInstance().getContext()).addContentView(mBannerCantiner, params);
        }
    }


    // reqOpzRule: 777、666 为集群，168 为混合集群，832 为每次请求重复探索
    private boolean isGameInterCluster() {
        // Read on every call, so routing follows the latest value AdConfigManager holds; for
        // gameplay interstitials only 777 counts as cluster.
        return AdConfigManager.getInstance().getGameInterReqOpzRule() == 777;
    }

    /**
     * The main interstitial is the only slot whose cluster check also accepts 666.
     */
    private boolean isInterCluster() {
        return AdConfigManager.getInstance().getInterReqOpzRule() == 777 ||
                AdConfigManager.getInstance().getInterReqOpzRule() == 666;
    }

    /**
     * A mix variant exists only for the main interstitial and video slots.
     */
    private boolean isInterMixCluster() {
        return AdConfigManager.getInstance().getInterReqOpzRule() == 168;
    }

    /**
     * For the fourth slot only 777 is cluster; 666 and 168 fall through to the plain controller.
     */
    private boolean isInter4Cluster() {
        return AdConfigManager.getInstance().getInter4ReqOpzRule() == 777;
    }

    private boolean isVideoMixCluster() {
        return AdConfigManager.getInstance().getVideoReqOpzRule() == 168;
    }

    /**
     * 832 selects the repeat variant for the gameplay, main and fourth interstitials and for
     * video.
     */
    private boolean isGameInterRepeat() {
        return AdConfigManager.getInstance().getGameInterReqOpzRule() == 832;
    }

    private boolean isInterRepeat() {
        return AdConfigManager.getInstance().getInterReqOpzRule() == 832;
    }

    private boolean isInter4Repeat() {
        return AdConfigManager.getInstance().getInter4ReqOpzRule() == 832;
    }

    /**
     * Custom video has no 832 check: any value other than 777 selects the controller kept in
     * customVideoRepeatController.
     */
    private boolean isCustomVideoCluster() {
        return AdConfigManager.getInstance().getCustomVideoReqOpRule() == 777;
    }

    /**
     * Only 777 counts as cluster for video; 666 selects the plain controller.
     */
    private boolean isVideoCluster() {
        return AdConfigManager.getInstance().getVideoReqOpzRule() == 777;
    }

    private boolean isVideoRepeat() {
        return AdConfigManager.getInstance().getVideoReqOpzRule() == 832;
    }

}
