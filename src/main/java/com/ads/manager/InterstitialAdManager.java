/*
 * Keeps one AdMob interstitial in each of two slots, main and game play, with the configs, ads,
 * loaded flags and report maps that the load callbacks write into directly. A load starts the
 * AdMob SDK, requests the placement's first union id on the main thread and arms a request
 * time-out. Failure or time-out schedules a retry after the placement's interval. Showing arms a
 * 10-second show time-out, cancelled by removeShowTimeout. Closing clears the slot, reports the
 * close and loads again at once. The report helpers send each event with the child network config
 * of the loaded ad when one is stored.
 */
package com.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jh.report.ReportManager;
import com.synovan.adapters.AdmobInitManager;
import com.synovan.adapters.AdmobManager;
import com.synovan.adapters.SdkInitHelper;

import java.util.HashMap;

import callback.RewardAdListener;
import l1.AdNetworkConfig;
import l1.AdzConfig;

/**
 * The interstitials of the union placements (adzUnionType not 0), served by AdMob directly with the
 * placement's union unit: the main interstitial and the game-play interstitial, one ad each,
 * loaded again after each close or failure.
 */
public class InterstitialAdManager {
    /**
     * Platform id used for close reports and for any report of a placement with no stored child
     * config.
     */
    static final int platformId = 108;
    /** Slot ids of the show time-outs. */
    private static final int SLOT_INTER = 6;
    private static final int SLOT_GAME_PLAY = 10;
    /**
     * Ten seconds after show() is called, if nothing has cancelled the time-out, the ad is treated
     * as closed.
     */
    private static final long SHOW_TIME_OUT_MS = 10000;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile InterstitialAdManager instance;

    /**
     * Set by the init methods; while a config is null its load method returns without a request.
     */
    AdzConfig mDAUInterstitialConfig;
    AdzConfig mDAUInterstitialGamePlayConfig;
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAdGamePlay;
    String mIntersLoadName = "";
    String mGamePlayIntersLoadName = "";
    /**
     * True from a successful load until the close of that ad; while true the load methods do
     * nothing, so each slot holds at most one ad.
     */
    boolean mInterload;
    boolean mGamePlayInterload;
    /**
     * Bound to the main looper: loads, retries and all time-outs run on the main thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken before the SDK init, so fill and error durations include the time to start the SDK.
     */
    long interStartTime;
    long gamePlayStartTime;
    long intersShowTime;
    long gamePlayIntersShowTime;
    /**
     * Creative ids keyed by placement config, filled from the load responses; getCreative returns
     * "" when none is stored.
     */
    final HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();
    final HashMap<AdzConfig, AdNetworkConfig> networkPlatConfigs = new HashMap<>();
    private Context context;
    private RewardAdListener interListener;
    private RewardAdListener gamePlayListener;

    /** The main interstitial's request got no answer in time. */
    final Runnable InterTimeDownRunnable = () -> {
        // The flag check leaves an ad that loaded in time alone. Otherwise code -2 "time out" is
        // reported with the elapsed seconds and a retry is scheduled.
        if (!mInterload) {
            reportRequestAdError(mDAUInterstitialConfig, -2, "time out", interStartTime);
            reloadInters();
        }
    };
    /** The game-play interstitial's request got no answer in time. */
    final Runnable gamePlayTimeDownRunnable = () -> {
        if (!mGamePlayInterload) {
            reportRequestAdError(mDAUInterstitialGamePlayConfig, -2, "time out", gamePlayStartTime);
            reloadGamePlayInters();
        }
    };
    /**
     * Held as fields so removeCallbacks gets the same Runnable that postDelayed queued; a new
     * method reference would not match and retries would pile up.
     */
    private final Runnable loadIntersRunnable = this::loadInters;
    private final Runnable loadGamePlayRunnable = this::loadGamePlayInters;
    /**
     * A show time-out goes through the normal close path with timeOut true, which adds the timeout
     * flag to the close report.
     */
    private final Runnable interShowTimeOut = () -> closeInter(true);
    private final Runnable gamePlayShowTimeOut = () -> closeGamePlayInter(true);

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    public void initInterstitial(AdzConfig config, Context context, RewardAdListener listener) {
        this.mDAUInterstitialConfig = config;
        // Both slots share one context, so the later init call's context is used for every
        // following load.
        this.context = context;
        this.interListener = listener;
        loadInters();
    }

    public void initGamePlayInterstitial(AdzConfig config, Context context, RewardAdListener listener) {
        this.mDAUInterstitialGamePlayConfig = config;
        this.context = context;
        this.gamePlayListener = listener;
        loadGamePlayInters();
    }

    /** The AdMob unit of a union placement: the first of its union ids. */
    String getAdmobPid(String adzUnionIdVals) {
        // Example: "a,b" gives "a", "a" gives "a", and null gives "".
        return adzUnionIdVals == null ? "" : adzUnionIdVals.split(",")[0];
    }

    String getCreative(AdzConfig config) {
        String id = creativeIdMap.get(config);
        return id == null ? "" : id;
    }

    private void loadInters() {
        if (mDAUInterstitialConfig == null || mInterload) {
            return;
        }
        interStartTime = System.currentTimeMillis();
        final String pid = getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals);
        AdmobInitManager.getInstance().initSDK(context, "", new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                // InterstitialAd.load is posted to the main thread. The previous request time-out
                // is removed before a new one is armed, so only one can fire per slot.
                mHandler.post(() -> InterstitialAd.load(context, pid,
                        AdmobManager.getInstance().getRequestWithBundle(context, null, mDAUInterstitialConfig, pid),
                        new InterstitialLoadCallback(InterstitialAdManager.this, interListener)));
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, requestTimeOut(mDAUInterstitialConfig));
            }

            @Override
            public void onInitFail(Object value) {
                // An SDK start failure is handled like a load failure: retry after the placement's
                // interval.
                reloadInters();
            }
        });
    }

    private void loadGamePlayInters() {
        if (mDAUInterstitialGamePlayConfig == null || mGamePlayInterload) {
            return;
        }
        gamePlayStartTime = System.currentTimeMillis();
        final String pid = getAdmobPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals);
        AdmobInitManager.getInstance().initSDK(context, "", new SdkInitHelper.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                mHandler.post(() -> InterstitialAd.load(context, pid,
                        AdmobManager.getInstance().getRequestWithBundle(context, null, mDAUInterstitialGamePlayConfig, pid),
                        new GamePlayLoadCallback(InterstitialAdManager.this, gamePlayListener)));
                mHandler.removeCallbacks(gamePlayTimeDownRunnable);
                mHandler.postDelayed(gamePlayTimeDownRunnable, requestTimeOut(mDAUInterstitialGamePlayConfig));
            }

            @Override
            public void onInitFail(Object value) {
                reloadGamePlayInters();
            }
        });
    }

    private static long requestTimeOut(AdzConfig config) {
        // reqOutTime is in seconds with a 30-second floor: 10 gives 30000 ms, 45 gives 45000 ms.
        return Math.max(30000, (long) (config.reqOutTime * 1000));
    }

    private static long retryDelay(AdzConfig config) {
        // reqInterTime is in seconds with a 5-second floor: 2 gives 5000 ms, 8 gives 8000 ms.
        return Math.max(5000, (long) (config.reqInterTime * 1000));
    }

    /** Loads the main interstitial again after the placement's retry interval. */
    void reloadInters() {
        // Removing first keeps at most one pending retry, however many failures and time-outs
        // arrive.
        mHandler.removeCallbacks(loadIntersRunnable);
        mHandler.postDelayed(loadIntersRunnable, retryDelay(mDAUInterstitialConfig));
    }

    void reloadGamePlayInters() {
        mHandler.removeCallbacks(loadGamePlayRunnable);
        // Reads the game-play config, so it must be set before a retry runs.
        mHandler.postDelayed(loadGamePlayRunnable, retryDelay(mDAUInterstitialGamePlayConfig));
    }

    public boolean isInterstitialReady() {
        return mInterload && mInterstitialAd != null;
    }

    public boolean isGamePlayInterstitialReady() {
        return mGamePlayInterload && mInterstitialAdGamePlay != null;
    }

    /** Shows the main interstitial; false when none is loaded. */
    public boolean showInterstitial(Activity activity) {
        if (!isInterstitialReady()) {
            return false;
        }
        // Armed before show so that an ad that never reports its show still ends in
        // closeInter(true) and frees the slot.
        mHandler.postDelayed(interShowTimeOut, SHOW_TIME_OUT_MS);
        mInterstitialAd.show(activity);
        return true;
    }

    public boolean showGamePlayInterstitial(Activity activity) {
        if (!isGamePlayInterstitialReady()) {
            return false;
        }
        mHandler.postDelayed(gamePlayShowTimeOut, SHOW_TIME_OUT_MS);
        mInterstitialAdGamePlay.show(activity);
        return true;
    }

    /** The ad of slot (6 main, 10 game play) has shown in time. */
    void removeShowTimeout(int slot) {
        // Slot 10 cancels the game-play time-out; any other value cancels the main one.
        mHandler.removeCallbacks(slot == SLOT_GAME_PLAY ? gamePlayShowTimeOut : interShowTimeOut);
    }

    /** The main interstitial ended (closed, or its show timed out); the next one is loaded. */
    void closeInter(boolean timeOut) {
        mHandler.removeCallbacks(interShowTimeOut);
        // The ad and flag are cleared before loadInters, whose guard would otherwise stop the next
        // request.
        mInterstitialAd = null;
        mInterload = false;
        if (interListener != null) {
            interListener.onCloseAd(mDAUInterstitialConfig.adzCode);
        }
        // Close reports always use platform 108 and the first union id, not the stored child
        // config. The extra map is {"timeout": 1} on a time-out and null otherwise.
        ReportManager.getInstance().reportAd(ReportManager.UP_CLOSE, mDAUInterstitialConfig, platformId,
                getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals), timeOut ? timeOutExtra() : null);
        loadInters();
    }

    void closeGamePlayInter(boolean timeOut) {
        mHandler.removeCallbacks(gamePlayShowTimeOut);
        mInterstitialAdGamePlay = null;
        mGamePlayInterload = false;
        if (gamePlayListener != null) {
            gamePlayListener.onCloseAd(mDAUInterstitialGamePlayConfig.adzCode);
        }
        ReportManager.getInstance().reportAd(ReportManager.UP_CLOSE, mDAUInterstitialGamePlayConfig, platformId,
                getAdmobPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals), timeOut ? timeOutExtra() : null);
        loadGamePlayInters();
    }

    private static HashMap<String, Object> timeOutExtra() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("timeout", 1);
        return extra;
    }

    // ---- reports of a union placement ----

    private void report(int upType, AdzConfig config, HashMap<String, Object> extra) {
        // With a stored child config the report carries its platId and adIdVals; without one, 108
        // and the first union id.
        AdNetworkConfig child = networkPlatConfigs.get(config);
        String pid = getAdmobPid(config.adzUnionIdVals);
        ReportManager.getInstance().reportAd(upType, config, child != null ? child.platId : platformId,
                child != null ? child.adIdVals : pid, extra);
    }

    private static HashMap<String, Object> extra(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments are read as key, value pairs. ("errCode", -2, "errMsg", "time out") gives two
        // entries, and an odd last key is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static double seconds(long start) {
        // Example: a start 1500 ms ago gives 1.5.
        return (System.currentTimeMillis() - start) / 1000.0;
    }

    void reportRequestAd(AdzConfig config) {
        report(ReportManager.UP_REQUEST, config, null);
    }

    /** A request of a mediated unit, counted at the given value. */
    void reportRequestAd(AdzConfig config, double value) {
        // GamePlayLoadCallback sends 0.002 here for a mediated load whose response contains the
        // main unit.
        report(ReportManager.UP_REQUEST, config, extra("value", value));
    }

    void reportRequestAdScucess(AdzConfig config, long start) {
        report(ReportManager.UP_FILL, config, extra("fillTime", seconds(start)));
    }

    void reportRequestAdError(AdzConfig config, int code, String msg, long start) {
        report(ReportManager.UP_REQUEST_FAIL, config, extra("errCode", code, "errMsg", msg, "fillTime", seconds(start)));
    }

    void reportRotaRequestAd(AdzConfig config) {
        report(ReportManager.UP_ROTA_REQUEST, config, null);
    }

    void reportRotaRequestAdSuccess(AdzConfig config, long start) {
        report(ReportManager.UP_ROTA_SUCCESS, config, extra("duration", seconds(start)));
    }

    void reportRotaRequestAdFail(AdzConfig config, long start) {
        report(ReportManager.UP_ROTA_FAIL, config, extra("duration", seconds(start)));
    }

    void reportShowAd(AdzConfig config) {
        report(ReportManager.UP_SHOW, config, extra("creativeId", getCreative(config)));
    }

    /** A show failure; mainPlat false means a mediated network failed and it is not counted. */
    void reportShowAdAdError(AdzConfig config, int code, String msg, boolean mainPlat) {
        if (mainPlat) {
            report(ReportManager.UP_SHOW_FAIL, config, extra("errCode", code, "errMsg", msg));
        }
    }

    void reportClickAd(AdzConfig config) {
        report(ReportManager.UP_CLICK, config, extra("creativeId", getCreative(config)));
    }

    void reportPrice(AdzConfig config, String price, int priceType) {
        report(ReportManager.UP_PRICE, config, extra("showPrice", price, "priceType", priceType));
    }
}
