package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.common.common.utils.CommonUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.AdUtils;
import com.jh.utils.LogUtil;
import com.synovan.adapters.AdapterBase;
import com.synovan.adapters.AdapterBase2;
import com.synovan.adapters.BannerAdapterBase;
import com.synovan.adapters.BaseAdAdapter;
import com.synovan.adapters.BaseInterstitialAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.AdObjectListener;
import callback.AdStatusListener;
import callback.AdTimeoutListener;
import callback.VideoAdListener;
import l1.AdPlatConfig2;
import l1.AdzConfig;

/**
 * Base of the ad controllers: one placement's adapters made from the config (the program's table
 * of adapter classes per format), the bidding round of its bidding lines, the reports of each
 * request round, the gate of the app's own API (house) ads, and the events of its adapters,
 * passed to the request engine (the on* hooks) and then to the placement's listener
 * ({@link #placementEvent}).
 */
public abstract class AdController implements AdObjectListener, VideoAdListener, AdStatusListener, AdTimeoutListener {
    protected static final int EVENT_LOADED = 1;
    protected static final int EVENT_LOAD_FAILED = 2;
    protected static final int EVENT_SHOW = 3;
    protected static final int EVENT_CLICK = 4;
    protected static final int EVENT_CLOSE = 5;
    protected static final int EVENT_VIDEO_COMPLETED = 6;
    protected static final int EVENT_VIDEO_REWARDED = 7;

    private static final int BID_NONE = 0;
    private static final int BID_REQUEST = 1;
    private static final int BID_SUCCESS = 2;
    private static final int BID_LOAD = 3;
    private static final int BID_LOAD_SUCCESS = 4;
    private static final int BID_LOAD_FAIL = 5;
    private static final int BID_FAIL = 6;
    private static final int BID_SHOW = 7;

    /** The adapter classes of each format (by adzType), by network id. */
    private static final Map<Integer, Map<Integer, String>> ADAPTERS = new HashMap<>();

    static {
        Map<Integer, String> banner = new HashMap<>();
        banner.put(807, "AdmobBannerAdapter");
        banner.put(881, "AdmobBannerAdapter");
        banner.put(642, "UnityBannerAdapter");
        banner.put(111, "VungleBannerAdapter");
        banner.put(789, "MintegralBannerAdapter");
        banner.put(256, "MaticooS2sBannerAdapter");
        banner.put(821, "MintegralNativeBannerAdapter");
        banner.put(136, "MintegralS2SNativeBannerAdapter");
        banner.put(327, "MintegralC2SNativeBannerAdapter");
        banner.put(196, "VungleNativeBannerAdapter");
        banner.put(416, "MolocoNativeBannerAdapter");
        Map<Integer, String> inters = new HashMap<>();
        inters.put(108, "AdmobInterstitialAdapter");
        inters.put(734, "LevelPlayInterstitialAdapter");
        inters.put(661, "MintegralNewInterstitialAdapter");
        inters.put(804, "MintegralNewInterstitialAdapter");
        inters.put(326, "MintegralBidInterstitialAdapter");
        inters.put(258, "ZMaticooInterstitialAdapter");
        inters.put(256, "MaticooS2sInterstitialAdapter");
        inters.put(528, "ApiInterstitialVideoAdapter");
        inters.put(521, "ApiInterstitialVideoAdapter");
        inters.put(532, "ApiInterstitialVideoAdapter");
        Map<Integer, String> video = new HashMap<>();
        video.put(661, "MintegralRewardVideoAdapter");
        video.put(241, "MintegralInterstitialVideoAdapter");
        video.put(244, "UnityInterstitialToVideoAdapter");
        video.put(106, "InMobiVideoAdapter");
        video.put(850, "InMobiVideoAdapter");
        video.put(678, "FyberRewardVideoAdapter");
        video.put(258, "ZMaticooRewardedVideoAdapter");
        Map<Integer, String> nativeAds = new HashMap<>();
        nativeAds.put(821, "MintegralNativeAd");
        nativeAds.put(136, "MintegralNativeAdapter");
        nativeAds.put(327, "MintegralC2SNativeAdapter");
        nativeAds.put(196, "VungleNativeAdapter");
        nativeAds.put(195, "VungleNativeS2sAdapter");
        ADAPTERS.put(0, banner);
        ADAPTERS.put(1, inters);
        ADAPTERS.put(3, nativeAds);
        ADAPTERS.put(4, video);
        ADAPTERS.put(7, nativeAds);
    }

    public AdzConfig config;
    /** A config waiting to be taken over at the next request round. */
    public AdzConfig newConfig;
    protected Context ctx;
    /** Prefix of this placement's stored values. */
    protected String AdType = "";
    /** Loaded ads ready to show, by network id. */
    protected Map<Integer, AdapterBase> cacheAdapters = new ConcurrentHashMap<>();
    protected AdapterBase mShowAdapter;
    /** The price from which exploration starts (the best price shown or loaded so far). */
    protected double mExploratoryPrice;
    protected long startRotaTime;
    /** Price of the last ad shown, and shows since the last API ad (-1 = no API ad yet). */
    protected double showPrice;
    protected int nonApiShowCount = -1;
    /** For rewarded video: API ads may be requested once the delay after a show has passed. */
    protected boolean videoApiRequestEnabled;
    protected final Handler baseHandler = new Handler(Looper.getMainLooper());

    protected int status = BID_NONE;
    /** The bidding lines that loaded in this round. */
    protected final List<AdapterBase> mBidLoadAdapters = new ArrayList<>();
    private final Map<Integer, AdapterBase> bidAdapters = new LinkedHashMap<>();
    private AdapterBase bidWinAdapter;
    private int bidAnswers;
    private final Runnable enableVideoApiRunnable = () -> videoApiRequestEnabled = true;

    public void init(Context context) {
        ctx = context;
        if (config != null) {
            AdType = config.adzCode + "_";
        }
    }

    // ---- adapters ----

    /** The adapter class of network platId for this placement's format, null when the app has none. */
    public Class<?> getAdapterClass(int platId) {
        Map<Integer, String> table = config == null ? null : ADAPTERS.get(config.adzType);
        String name = table == null ? null : table.get(AdUtils.getRealPlatId(platId));
        if (name == null) {
            return null;
        }
        try {
            return Class.forName("com.synovan.adapters." + name);
        } catch (ClassNotFoundException | LinkageError e) {
            LogUtil.LogDByDebug("no adapter " + name);
            return null;
        }
    }

    public AdapterBase newDAUAdsdapter(Class<?> clz, AdPlatConfig2 plat) {
        return createAdapter(clz, plat);
    }

    /** The container banner and native adapters draw in (null for full-screen formats). */
    protected RelativeLayout getAdContainer() {
        return null;
    }

    /**
     * Builds an adapter with whichever of its constructors takes what this controller has: the
     * context, the placement config, the line config, the ad container and this controller as the
     * adapter's listener.
     */
    protected AdapterBase createAdapter(Class<?> clz, AdPlatConfig2 plat) {
        for (Constructor<?> constructor : clz.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                if (types[i] == Context.class) {
                    args[i] = ctx;
                } else if (types[i].isInstance(config)) {
                    args[i] = config;
                } else if (types[i] == AdPlatConfig2.class) {
                    args[i] = plat;
                } else if (getAdContainer() != null && types[i].isInstance(getAdContainer())) {
                    args[i] = getAdContainer();
                } else if (types[i].isInstance(this)) {
                    args[i] = this;
                } else {
                    fits = false;
                }
            }
            if (fits) {
                try {
                    return (AdapterBase) constructor.newInstance(args);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    LogUtil.LogE("adapter " + clz.getSimpleName() + " not made: " + e);
                    return null;
                }
            }
        }
        return null;
    }

    /** A line that serves without network (offline house ads). */
    protected boolean isOfflineAdPlatDistribConfig(AdPlatConfig2 plat) {
        return plat != null && plat.offline == 1;
    }

    /**
     * Whether an API (house) ad may be requested now. Other networks always may. An API ad waits
     * api_show_interval other shows, for rewarded video also api_show_delay seconds after a show
     * (the timer checkApiParameter starts), and its price must reach api_show_multiple times the
     * last shown price.
     */
    protected boolean canRequestApiAds(int platId, AdzConfig adzConfig, AdapterBase adapter) {
        if (!AdPlatRegistry.getInstance().isApiAdsPlat(platId) || adzConfig == null) {
            return true;
        }
        int interval = CommonUtils.toInt(adzConfig.customParams.get("api_show_interval"), -1);
        if (interval > 0 && nonApiShowCount >= 0 && nonApiShowCount < interval) {
            return false;
        }
        if (adzConfig.adzType == 4) {
            long delay = CommonUtils.toLong(CommonUtils.toDouble(adzConfig.customParams.get("api_show_delay"), -1) * 1000, -1);
            if (delay > 0 && showPrice > 0 && !videoApiRequestEnabled) {
                return false;
            }
        }
        double multiple = CommonUtils.toDouble(adzConfig.customParams.get("api_show_multiple"), -1);
        return !(multiple > 0 && adapter != null && adapter.getAdPrice() < showPrice * multiple);
    }

    /** Counts the shown ad for the API ad gate and drops cached API ads while the gate is set. */
    protected void checkApiParameter(AdapterBase ad) {
        showPrice = ad.getAdPrice();
        videoApiRequestEnabled = false;
        if (AdPlatRegistry.getInstance().isApiAdsPlat(ad.getAdPlatId())) {
            nonApiShowCount = 0;
        } else if (nonApiShowCount >= 0) {
            nonApiShowCount++;
        }
        if (config == null || config.adzType != 1 && config.adzType != 2 && config.adzType != 4) {
            return;
        }
        long delay = config.adzType == 4 ? CommonUtils.toLong(CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1) * 1000, -1) : -1;
        startVideoApiDelay(delay);
        boolean gated = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1) > 0
                || CommonUtils.toDouble(config.customParams.get("api_show_multiple"), -1) > 0
                || delay > 0;
        if (!gated) {
            return;
        }
        Iterator<Map.Entry<Integer, AdapterBase>> it = cacheAdapters.entrySet().iterator();
        while (it.hasNext()) {
            AdapterBase cached = it.next().getValue();
            if (AdPlatRegistry.getInstance().isApiAdsPlat(cached.getAdPlatId())) {
                it.remove();
                cached.setLoadFail();
            }
        }
    }

    /** After a rewarded video show: API ads may be requested again once delay ms have passed. */
    protected void startVideoApiDelay(long delay) {
        if (delay > 0) {
            baseHandler.removeCallbacks(enableVideoApiRunnable);
            baseHandler.postDelayed(enableVideoApiRunnable, delay);
        }
    }

    /** Adopts a new placement config. */
    public void reSetConfig(AdzConfig config) {
        this.newConfig = config;
    }

    /** Stops every adapter of the placement. */
    public void close() {
        for (AdapterBase adapter : cacheAdapters.values()) {
            adapter.stopLoad();
        }
        cacheAdapters.clear();
        for (AdapterBase adapter : bidAdapters.values()) {
            adapter.stopLoad();
        }
        mBidLoadAdapters.clear();
        bidWinAdapter = null;
        status = BID_NONE;
    }

    /** The cached ad to show next. */
    protected abstract AdapterBase selectAdapter();

    protected AdapterBase getWfReadyBestPriceAdapter() {
        AdapterBase best = selectAdapter();
        return best != null && best.isLoaded() ? best : null;
    }

    /** A request round may have ended. */
    public void checkRequestComplete() {
    }

    public void saveExploratoryPrice(double price) {
        if (price > 0) {
            mExploratoryPrice = price;
        }
    }

    /** A full-screen ad of another placement was closed. */
    public void onAdCloseRequest() {
    }

    /** The second prices adapter's ad would get against this placement's cached ads. */
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase adapter) {
        return null;
    }

    /** The cached state of a rewarded video changed. */
    protected void setVideoStateCallBack() {
    }

    // ---- reports ----

    private void reportRound(int upType, HashMap<String, Object> extra) {
        if (config != null) {
            ReportManager.getInstance().reportAd(upType, config, 0, config.adzUnionIdVals, extra);
        }
    }

    private static HashMap<String, Object> duration(long start) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("duration", (System.currentTimeMillis() - start) / 1000.0);
        return extra;
    }

    /** A request round starts. */
    public void reportRotaRequestAd() {
        startRotaTime = System.currentTimeMillis();
        reportRound(ReportManager.UP_ROTA_REQUEST, null);
    }

    public void reportRotaRequestAdSuccess() {
        reportRound(ReportManager.UP_ROTA_SUCCESS, duration(startRotaTime));
    }

    /** The round that started at start ended with no ad. */
    public void reportRotaRequestAdFail(long start) {
        reportRound(ReportManager.UP_ROTA_FAIL, duration(start));
        onRoundFailed();
    }

    /** The round ran out of time. */
    public void reportReqOutAdFail() {
        HashMap<String, Object> extra = duration(startRotaTime);
        extra.put("timeout", 1);
        reportRound(ReportManager.UP_ROTA_FAIL, extra);
        onRoundFailed();
    }

    /** A request round ended with no ad. */
    protected void onRoundFailed() {
    }

    /** The game asked to show this placement. */
    public void reportPlatformRequest() {
        reportRound(ReportManager.UP_GAME_REQUEST, null);
    }

    /** The game got this placement's ad back. */
    public void reportPlatformBack() {
        reportRound(ReportManager.UP_GAME_BACK, null);
    }

    // ---- bidding ----

    /** (Re)builds the bidding lines of the config. */
    protected void setBidConfig() {
        List<AdPlatConfig2> plats = config == null ? new ArrayList<>() : new ArrayList<>(config.bidPlatVirIds);
        Iterator<Map.Entry<Integer, AdapterBase>> it = bidAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AdapterBase> entry = it.next();
            boolean kept = false;
            for (AdPlatConfig2 plat : plats) {
                kept |= plat.platId == entry.getKey();
            }
            if (!kept) {
                entry.getValue().stopLoad();
                it.remove();
            }
        }
        for (AdPlatConfig2 plat : plats) {
            AdapterBase adapter = bidAdapters.get(plat.platId);
            if (adapter != null) {
                adapter.reSetConfig(config, plat);
                continue;
            }
            Class<?> clz = getAdapterClass(plat.platId);
            adapter = clz == null ? null : newDAUAdsdapter(clz, plat);
            if (adapter != null) {
                bidAdapters.put(plat.platId, adapter);
            }
        }
        if (bidAdapters.isEmpty()) {
            status = BID_NONE;
        }
    }

    /** Starts a bidding round unless one runs or its winner is loading or on screen. */
    protected void setRequestBid() {
        if (bidAdapters.isEmpty()) {
            status = BID_NONE;
            return;
        }
        if (status == BID_REQUEST || status == BID_LOAD || status == BID_SHOW) {
            return;
        }
        status = BID_REQUEST;
        bidAnswers = 0;
        bidWinAdapter = null;
        synchronized (mBidLoadAdapters) {
            mBidLoadAdapters.clear();
        }
        for (AdapterBase adapter : new ArrayList<>(bidAdapters.values())) {
            adapter.handle(0);
        }
    }

    protected void startBidExplore() {
        setRequestBid();
    }

    /** A bidding line gave its price. */
    protected void notifyBidAdapterLoad(AdapterBase adapter) {
        LogUtil.LogDByDebug(AdType + "bid price " + adapter.getAdPlatId() + " " + adapter.getAdPrice());
    }

    protected void notifyBidSuccess(AdapterBase adapter) {
        notifyBidAdapterLoad(adapter);
    }

    /** A bidding line's ad loaded (or not); the round ends when every line answered. */
    protected void onBidLoad(AdapterBase adapter, boolean loaded) {
        if (status == BID_LOAD && adapter == bidWinAdapter) {
            status = loaded ? BID_LOAD_SUCCESS : BID_LOAD_FAIL;
            checkRequestComplete();
            return;
        }
        synchronized (mBidLoadAdapters) {
            if (loaded && !mBidLoadAdapters.contains(adapter)) {
                mBidLoadAdapters.add(adapter);
            }
        }
        if (status != BID_REQUEST || !bidAdapters.containsValue(adapter)) {
            return;
        }
        if (++bidAnswers < bidAdapters.size()) {
            return;
        }
        AdapterBase best = null;
        synchronized (mBidLoadAdapters) {
            for (AdapterBase candidate : mBidLoadAdapters) {
                if (candidate.isLoaded() && (best == null || candidate.getAdPrice() > best.getAdPrice())) {
                    best = candidate;
                }
            }
        }
        bidWinAdapter = best;
        status = best == null ? BID_FAIL : BID_SUCCESS;
        checkRequestComplete();
    }

    protected void notifyBidLoadComplete(AdapterBase adapter, boolean loaded) {
        onBidLoad(adapter, loaded);
    }

    /** The bid winner beat the waterfall: it becomes the bid ad to show. */
    protected void loadRealWinBid(AdapterBase adapter) {
        bidWinAdapter = adapter;
        status = BID_LOAD;
        notifyBidResult(true, adapter.getLosePrice());
        if (adapter.isLoaded()) {
            status = BID_LOAD_SUCCESS;
        } else {
            adapter.handle(0);
        }
    }

    /** Tells the winner of the round whether it won, with the price it is measured against. */
    protected void notifyBidResult(boolean isWin, double price) {
        if (bidWinAdapter != null) {
            bidWinAdapter.receiveBidResult(isWin, price, isWin ? "" : "lose", new HashMap<>());
        }
    }

    protected boolean isNoBid() {
        return status == BID_NONE;
    }

    protected boolean isRequestBidStatus() {
        return status == BID_REQUEST;
    }

    protected boolean isSuccessBidAd() {
        return status == BID_SUCCESS;
    }

    protected boolean isLoadBidStatus() {
        return status == BID_LOAD;
    }

    protected boolean isBidLoadSuccess() {
        return status == BID_LOAD_SUCCESS && bidWinAdapter != null;
    }

    protected boolean isLoadFail() {
        return status == BID_LOAD_FAIL;
    }

    protected boolean isBidFail() {
        return status == BID_FAIL;
    }

    protected AdapterBase getBidWinAdapter() {
        return bidWinAdapter;
    }

    protected void setWinAdapter(AdapterBase adapter) {
        bidWinAdapter = adapter;
    }

    protected void setBidFalse() {
        status = BID_FAIL;
        bidWinAdapter = null;
    }

    protected void setBidShowStatus() {
        status = BID_SHOW;
    }

    /** The best loaded bidding ad that may show on its own price. */
    protected AdapterBase GetLoadC2SBidAdapter() {
        AdapterBase best = null;
        synchronized (mBidLoadAdapters) {
            for (AdapterBase adapter : mBidLoadAdapters) {
                if (adapter != mShowAdapter && adapter.isLoaded() && (best == null || adapter.getAdPrice() > best.getAdPrice())) {
                    best = adapter;
                }
            }
        }
        return best;
    }

    /** The higher priced of a bidding ad and a waterfall ad (the waterfall ad on a tie). */
    protected AdapterBase GetCompareC2SPricePlat(AdapterBase c2s, AdapterBase waterfall) {
        if (c2s == null) {
            return waterfall;
        }
        if (waterfall == null) {
            return c2s;
        }
        return c2s.getAdPrice() > waterfall.getAdPrice() ? c2s : waterfall;
    }

    /** The bid ad on screen closed: a new round starts. */
    protected void closeBid() {
        if (bidWinAdapter != null) {
            synchronized (mBidLoadAdapters) {
                mBidLoadAdapters.remove(bidWinAdapter);
            }
            bidWinAdapter.finish();
        }
        bidWinAdapter = null;
        status = BID_NONE;
        setRequestBid();
    }

    protected void closeBid(AdapterBase adapter) {
        if (adapter == null || !adapter.isBidding()) {
            return;
        }
        if (adapter == bidWinAdapter) {
            closeBid();
        } else {
            synchronized (mBidLoadAdapters) {
                mBidLoadAdapters.remove(adapter);
            }
            adapter.finish();
        }
    }

    // ---- adapter events ----

    public void onAdLoaded(AdapterBase adapter) {
    }

    public void onAdFailedToLoad(AdapterBase adapter) {
    }

    public void onAdFailedToLoad(AdapterBase adapter, String msg) {
        onAdFailedToLoad(adapter);
    }

    public void onAdStarted(AdapterBase adapter) {
    }

    public void onAdClosed(AdapterBase adapter) {
    }

    public void onAdBidPrice(AdapterBase adapter) {
    }

    /** An adapter event after the engine has taken it; msg is the error or the reward id. */
    protected void placementEvent(int event, AdapterBase adapter, String msg) {
    }

    private void adapterEvent(int event, AdapterBase adapter, String msg) {
        switch (event) {
            case EVENT_LOADED:
                onAdLoaded(adapter);
                break;
            case EVENT_LOAD_FAILED:
                onAdFailedToLoad(adapter, msg);
                break;
            case EVENT_SHOW:
                onAdStarted(adapter);
                break;
            case EVENT_CLOSE:
                onAdClosed(adapter);
                break;
            default:
                break;
        }
        placementEvent(event, adapter, msg);
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        adapterEvent(EVENT_LOADED, adapter, null);
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg) {
        adapterEvent(EVENT_LOAD_FAILED, adapter, msg);
    }

    @Override
    public void onShowAd(BaseInterstitialAdapter adapter) {
        adapterEvent(EVENT_SHOW, adapter, null);
    }

    @Override
    public void onClickAd(BaseInterstitialAdapter adapter) {
        adapterEvent(EVENT_CLICK, adapter, null);
    }

    @Override
    public void onCloseAd(BaseInterstitialAdapter adapter) {
        adapterEvent(EVENT_CLOSE, adapter, null);
    }

    @Override
    public void onBidPrice(BaseInterstitialAdapter adapter) {
        onAdBidPrice(adapter);
    }

    @Override
    public void onVideoAdLoaded(AdapterBase2 adapter) {
        adapterEvent(EVENT_LOADED, adapter, null);
    }

    @Override
    public void onVideoAdFailedToLoad(AdapterBase2 adapter, String msg) {
        adapterEvent(EVENT_LOAD_FAILED, adapter, msg);
    }

    @Override
    public void onVideoStarted(AdapterBase2 adapter) {
        adapterEvent(EVENT_SHOW, adapter, null);
    }

    @Override
    public void onVideoRewarded(AdapterBase2 adapter, String transID) {
        adapterEvent(EVENT_VIDEO_REWARDED, adapter, transID);
    }

    @Override
    public void onVideoCompleted(AdapterBase2 adapter) {
        adapterEvent(EVENT_VIDEO_COMPLETED, adapter, null);
    }

    @Override
    public void onVideoAdClicked(AdapterBase2 adapter) {
        adapterEvent(EVENT_CLICK, adapter, null);
    }

    @Override
    public void onVideoAdClosed(AdapterBase2 adapter) {
        adapterEvent(EVENT_CLOSE, adapter, null);
    }

    @Override
    public void onBidPrice(AdapterBase2 adapter) {
        onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(BaseAdAdapter adapter) {
        adapterEvent(EVENT_LOADED, adapter, null);
    }

    @Override
    public void onReceiveAdFailed(BaseAdAdapter adapter, String msg) {
        adapterEvent(EVENT_LOAD_FAILED, adapter, msg);
    }

    @Override
    public void onShowAd(BaseAdAdapter adapter) {
        adapterEvent(EVENT_SHOW, adapter, null);
    }

    @Override
    public void onClickAd(BaseAdAdapter adapter) {
        adapterEvent(EVENT_CLICK, adapter, null);
    }

    @Override
    public void onCloseAd(BaseAdAdapter adapter) {
        adapterEvent(EVENT_CLOSE, adapter, null);
    }

    @Override
    public void onBidPrice(BaseAdAdapter adapter) {
        onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapterBase adapter) {
        adapterEvent(EVENT_LOADED, adapter, null);
    }

    @Override
    public void onReceiveAdFailed(BannerAdapterBase adapter, String msg) {
        adapterEvent(EVENT_LOAD_FAILED, adapter, msg);
    }

    @Override
    public void onShowAd(BannerAdapterBase adapter) {
        adapterEvent(EVENT_SHOW, adapter, null);
    }

    @Override
    public void onClickAd(BannerAdapterBase adapter) {
        adapterEvent(EVENT_CLICK, adapter, null);
    }

    @Override
    public void onCloseAd(BannerAdapterBase adapter) {
        adapterEvent(EVENT_CLOSE, adapter, null);
    }

    @Override
    public void onBidPrice(BannerAdapterBase adapter) {
        onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdFailDeadLineTimeOut(BannerAdapterBase adapter) {
    }

    @Override
    public void onExploreTimeOut(BannerAdapterBase adapter) {
    }
}
