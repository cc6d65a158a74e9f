/*
 * Manages one ad slot's pool of platform adapters. It rebuilds the adapter maps from the slot
 * config and indexes the waterfall adapters by configured price in a TreeMap. It then requests
 * them in rounds that start at a persisted exploratory price, step upward when an ad loads and
 * step downward when one fails. AdapterGroupRunnable feeds each round's adapters one every 3 s on
 * a main-looper Handler, while adapter callbacks fill the inherited cacheAdapters map and raise
 * the stored price. show picks the highest-priced cached adapter and sets its second price before
 * displaying it. init must run before load so the Handler, request timeout and stored price exist.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import l1.AdPlatConfig2;
import l1.AdzConfig;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.synovan.adapters.AdapterBase;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsShowManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.NetworkTaskManager;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheController extends AdController {
    String controllerTag = "DAUClusterController";
    /**
     * Rota report types. The start type is set for the first timer-driven round and accepts either
     * a high or a low success in needReportRotaSuccess. Low or high is chosen by comparing the
     * exploratory price with the lowest configured price.
     */
    private static final int ROTA_START_REPORT = 1;
    private static final int ROTA_LOW_EXPLORE_REPORT = 2;
    private static final int ROTA_HIGH_EXPLORE_REPORT = 3;


    /**
     * True when custom param load_group_num is "1". exploratoryRequest then skips extraExplore,
     * and the floor adapter is flagged as exploring when it is below the top price.
     */
    private boolean mSingleExplore;
    /**
     * True unless ReqAfterFail is "1". addAdapterRequest grants canReload only when both this and
     * the caller's reload flag are set.
     */
    private boolean mReqAfterFail;
    /**
     * SkipReq == "1". keepExplore and onAdLoaded then follow an adapter's actual ad price with
     * floorKey instead of jumping past its configured price.
     */
    private boolean mSkipReq;//是否跳档
    /**
     * Read from cache_number in getCustomParam; a missing or non-positive value becomes 999. It
     * caps mExploreCacheCount, not the whole cache.
     */
    private int maxCacheCount;
    /**
     * Once true, the 7 s default-explore timer and the first floor-bid load can no longer start
     * another first exploratory round.
     */
    private boolean isCacheExploratoryPrice;//是否已经缓存过探测价格
    /**
     * Only true when RelaunchReq is "1" and a stored exploratory price above 0 existed when
     * getCustomParam ran. Out-plat and offline requests then wait until conservativeRequest runs
     * below the lowest price.
     */
    private boolean mRelaunchReq;//是否重启请求
    private AdapterGroupRunnable mGroupLoadRunable;//请求广告的线程
    private boolean rotaReporting;//是否在轮巡上报中
    private int rotaReportType;//轮询上报类型
    private boolean isRequestAds;//是否发起过请求
    /**
     * Price key of the adapter last requested conservatively. The next conservative round starts
     * one key below it; at 0 it falls through to the lowest key.
     */
    private double mConservativePrice;// 保守请求价格
    /**
     * Configured price of the plat whose initBidGroup is 1, taken only when that adapter is first
     * created. startDefaultExplore uses it when no price has been stored yet.
     */
    private double mDefaultPrice;//保底配置
    /**
     * Counts cached adapters that are neither bidding nor ensure == 1. countCache keeps it in step
     * with every put into and removal from cacheAdapters.
     */
    private int mExploreCacheCount;

    private String EXPLORATORY_PRICE_NAME = "new_exploratory_price";

    /**
     * Waterfall adapters keyed by plat id. Entries are reused across config changes and removed by
     * stopOldPlatAdapter.
     */
    HashMap<Integer, AdapterBase> platAdapters = new HashMap<>();//保存当前媒体配置下的具体平台adapter
    /**
     * Cleared at the start of each requestAdaptersByPrice round. Load and fail callbacks only run
     * the completion check for plat ids found here.
     */
    Map<Integer, AdapterBase> requestingAdapters = new ConcurrentHashMap<>(); // 正在请求广告的adapter, 请求进行中和已经完成的做区分
    /**
     * Keys are configured prices, so adapters sharing a price occupy one entry, with the last one
     * put winning. lowerKey, higherKey and floorKey on it drive the whole step-up and step-down
     * walk.
     */
    TreeMap<Double, AdapterBase> adaptersByPrice = new TreeMap<>();//按照价格把请求的平台adapter进行升序排序
    /**
     * Filled by addAdapterRequest while a rota round is running. A load from any of these ids
     * reports a high success.
     */
    List<Integer> rotaReportPlatIds = new ArrayList<>();//存放需要上报的平台
    /**
     * Rebuilt by addOutPlatAdapter from out plats with floorBidGroup 1. checkPlatSuccess uses it
     * for start and low rounds.
     */
    List<Integer> floorBidPlatIds = new ArrayList<>();//存放需要轮询上报的平台
    /**
     * Fallback in milliseconds, returned by getShowOutTime when nothing is showing.
     */
    int showOutTime = 4 * 1000; //展示超时设定
    public Handler mHandler;
    /**
     * Set in startShow and cleared on close or show timeout. It is excluded from every new request
     * so the displaying ad is never reloaded under it.
     */
    AdapterBase showAdapter;//当前展示的广告

    HashMap<Integer, AdapterBase> outPlatAdapters = new HashMap<>();//保存当前配置下外部媒体的一些初始配置
    HashMap<Integer, AdapterBase> offlineOutPlatAdapters = new HashMap<>(); // 保存当前配置下的离线聚合配置
    /**
     * Milliseconds passed to each newly created adapter. initAd derives it from
     * config.skipOutTime.
     */
    int requestOutTime = 0; // 广告请求超时时间
    /**
     * Requests the adapter at exactly this price key, if one exists. The reload flag only takes
     * effect when mReqAfterFail is also set. An adapter already loaded at this key is not
     * requested again; if the call is exploratory, the walk moves on from it at once. The id is
     * recorded in requestingAdapters even when the adapter is not added to the group.
     */
    private void addAdapterRequest(AdapterGroupRunnable group, double price, boolean reload, boolean explore) {
        AdapterBase adapter = adaptersByPrice.get(price);
        if (adapter != null) {
            adapter.reLoadTime = 0;
            setAdapterReqType(adapter, reload && mReqAfterFail, explore);
            // Only an idle adapter that holds no ad and is not on screen joins the group. This
            // prevents double loading.
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != showAdapter) {
                adapter.setStateStart();//判断是否已经请求过，以及正在请求
                group.addAdapter(adapter);
            }
            // An already loaded adapter can't extend exploration by loading, so the next higher
            // price is tried now. In skip mode the walk follows its real ad price instead.
            if (explore && adapter.getStateSuccess()) {
                if (mSkipReq) {//开启了跳档
                    keepExplore(adapter.getAdPrice(), false);
                } else {
                    keepExplore(adapter.getAdPlatConfig().price);
                }
            }
            if (rotaReporting) {
                rotaReportPlatIds.add(adapter.getAdPlatId());
            }
            requestingAdapters.put(adapter.getAdPlatId(), adapter);//保存正在请求的adapter
        }
    }

    //切换配置后，新增加的平台
    private void addNewPlatAdapter(List<AdPlatConfig2> plats) {
        // Each plat whose adapter class resolves either keeps its existing adapter with the new
        // config or gets a fresh one with the request timeout. Plats with no class are ignored.
        for (int i = 0; i < plats.size(); i++) {
            AdPlatConfig2 plat = plats.get(i);
            Class classs = getAdapterClass(plat.platId);
            if (classs != null) {
                if (platAdapters.containsKey(plat.platId)) {
                    AdapterBase adapter = platAdapters.get(plat.platId);
                    adapter.reSetConfig(this.config, plat);
                    platAdapters.put(plat.platId, adapter);//重置配置
                } else {
                    AdapterBase adapter = newDAUAdsdapter(classs, plat);
                    if (adapter != null) {
                        adapter.setReqOutTime(requestOutTime);
                        // Only set on first creation, so a later config that changes initBidGroup
                        // leaves mDefaultPrice as it was.
                        if (plat.initBidGroup == 1) {
                            mDefaultPrice = plat.price;
                        }
                        platAdapters.put(plat.platId, adapter);//首次加入的平台
                    }
                }
            }
        }
        // Rebuilt from every adapter after each config apply, so price changes from reSetConfig
        // move adapters to their new keys.
        sortAdaptersByPrice(platAdapters);
    }

    /**
     * Keeps only out plats that isOfflineAdPlatDistribConfig accepts. addOutPlatAdapter takes the
     * rest of the same list.
     */
    private void addOfflineOutPlatAdapter(List<AdPlatConfig2> plats) {
        if (plats.size() == 0) {
            offlineOutPlatAdapters.clear();
        }
        for (int i = 0; i < plats.size(); i++) {
            AdPlatConfig2 plat = plats.get(i);
            Class classs = getAdapterClass(plat.platId);
            if (classs != null && isOfflineAdPlatDistribConfig(plat)) {
                if (offlineOutPlatAdapters.containsKey(plat.platId)) {
                    AdapterBase adapter = offlineOutPlatAdapters.get(plat.platId);
                    adapter.reSetConfig(this.config, plat);
                    offlineOutPlatAdapters.put(plat.platId, adapter);//重置配置
                } else {
                    AdapterBase adapter = newDAUAdsdapter(classs, plat);
                    if (adapter != null) {
                        adapter.setReqOutTime(requestOutTime);
                        offlineOutPlatAdapters.put(plat.platId, adapter);//首次加入的平台
                    }
                }
            }

        }
    }

    /**
     * 添加外部的媒体配置
     *
     * @param plats
     */
    private void addOutPlatAdapter(List<AdPlatConfig2> plats) {
        // Registers the non-offline out plats. floorBidPlatIds is cleared first, because
        // putOutPlat re-adds every floor-bid plat on both the reuse and the create path.
        if (plats.size() == 0) {
            outPlatAdapters.clear();
        }
        floorBidPlatIds.clear();
        for (int i = 0; i < plats.size(); i++) {
            AdPlatConfig2 plat = plats.get(i);
            Class classs = getAdapterClass(plat.platId);
            if (classs != null && !isOfflineAdPlatDistribConfig(plat)) {
                if (outPlatAdapters.containsKey(plat.platId)) {
                    AdapterBase adapter = outPlatAdapters.get(plat.platId);
                    adapter.reSetConfig(this.config, plat);
                    putOutPlat(plat, adapter);//重置配置
                } else {
                    AdapterBase adapter = newDAUAdsdapter(classs, plat);
                    if (adapter != null) {
                        adapter.setReqOutTime(requestOutTime);
                        putOutPlat(plat, adapter);//首次加入的平台
                    }
                }
            }

        }
    }

    /**
     * Used while a rota round runs. If a plat the round watches is already in cacheAdapters,
     * success is reported without waiting for a new load. High rounds watch rotaReportPlatIds;
     * start and low rounds watch floorBidPlatIds.
     */
    private void checkPlatSuccess() {
        if (!rotaReporting) {
            return;
        }
        boolean needReport = false;
        if (rotaReportType == ROTA_HIGH_EXPLORE_REPORT) {
            needReport = loadPlatSuccess(rotaReportPlatIds);
        } else {
            needReport = loadPlatSuccess(floorBidPlatIds);
        }
        if (needReport) {
            rotaRequestSuccess(rotaReportType == ROTA_HIGH_EXPLORE_REPORT ? true : false);
        }
    }


    /**
     * Api-ads out plats are re-requested only when showing them is configured. For reward video
     * (adzType 4), api_show_delay is in seconds, so "1.5" gives 1500 ms > 0. Otherwise
     * api_show_interval or api_show_multiple must be positive.
     */
    private void checkRequestApiAdsPlat() {
        // 激励视频先看延迟展示配置，未配置时再看间隔和倍数配置
        boolean needRequest = config.adzType == 4 && CommonUtils.toLong(CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1.0) * 1000.0, -1L) > 0;
        if (!needRequest) {
            int intervalTimes = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
            double multipleTimes = CommonUtils.toDouble(config.customParams.get("api_show_multiple"), -1.0);
            needRequest = intervalTimes > 0 || multipleTimes > 0;
        }
        if (!needRequest) {
            return;
        }
        for (Map.Entry<Integer, AdapterBase> entry : outPlatAdapters.entrySet()) {
            AdapterBase adapter = entry.getValue();
            log(" checkRequestApiAdsPlat getStateRequest " + adapter.getStateRequest() + " adapter.getStateSuccess() " + adapter.getStateSuccess() + " !adapter.reloading " + !adapter.reloading + " adapter != mShowAdapter " + (adapter != showAdapter) + " canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig()) " + canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(), adapter) + " platId " + adapter.getAdPlatId());
            // Among out plats, only those the registry marks as api-ads plats and that pass the
            // same idle, not-showing and canRequestApiAds checks are started.
            if (AdPlatRegistry.getInstance().isApiAdsPlat(adapter.getAdPlatId())) {
                if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != showAdapter && !adapter.reloading && canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(), adapter)) {
                    adapter.handle(0);
                }
            }
        }


    }

    /**
     * Steps one key below mPrice. With keys {1,3,5} and mPrice 3, it requests 1 and sets
     * mConservativePrice to 1. On the next call lowerKey(1) is null. Relaunch mode then fires the
     * out-plat and offline requests and returns 0. Otherwise it requests the lowest key again
     * after a 30 000 ms delay. The return value is the delay used to post the group.
     */
    private long conservativeRequest(AdapterGroupRunnable group, double mPrice) {
        Double lowerPrice = adaptersByPrice.lowerKey(mPrice);// 低于最高且最接近最高的价格
        if (lowerPrice != null) {
            mConservativePrice = lowerPrice;
            addAdapterRequest(group, lowerPrice, false, false);
        } else {
            if (mRelaunchReq) {
                requestAdaptersOutPlat();
                requestOfflineAdaptersOutPlat();
            } else {
                double key = adaptersByPrice.firstKey();
                addAdapterRequest(group, key, false, false);
                return 30 * 1000;//最初的配置
            }
        }
        return 0;
    }

    private boolean containsOutPlat(AdapterBase adapter) {
        return outPlatAdapters.containsKey(adapter.getAdPlatId()) || offlineOutPlatAdapters.containsKey(adapter.getAdPlatId());
    }

    /**
     * Only explore plats (see isExplorePlat) change the count, so ensure and bidding adapters
     * never hit maxCacheCount.
     */
    private void countCache(AdapterBase cacheAdapter, boolean add) {
        if (isExplorePlat(cacheAdapter)) {
            if (add) {
                mExploreCacheCount = mExploreCacheCount + 1;
            } else {
                mExploreCacheCount = mExploreCacheCount - 1;
            }
        }
    }

    /**
     * 缓存的广告超过最大阈值
     *
     * @return
     */
    private boolean exceedMaxCache() {
        return mExploreCacheCount >= maxCacheCount;
    }

    /**
     * Starts at the highest key not above the exploratory price. With keys {1,3,5} and price 4, it
     * requests 3 and sets mConservativePrice to 3. If the price is below every key, floorKey is
     * null and the group stays empty.
     */
    private void exploratoryRequest(AdapterGroupRunnable group, double mExploratoryPrice) {
        Double size = adaptersByPrice.floorKey(mExploratoryPrice);// 小于当前探测价中最接近最大的价格开始请求
        if (size != null) {
            mConservativePrice = size;
            // The floor adapter explores only in single or skip mode and only when it is not
            // already the top key. A top-priced fill has nowhere higher to go.
            boolean isExploratoryPrice = (mSingleExplore || mSkipReq) && size < adaptersByPrice.lastKey();//单例探测价格填充就重新探测， 断档的时候就不需要探测这个价格附近的平台了
            addAdapterRequest(group, size, true, isExploratoryPrice);//探测价格以下的 其他平台
            if (!mSingleExplore) {
                extraExplore(group, size);
            }
        }

    }

    //额外的探测
    private void extraExplore(AdapterGroupRunnable group, double price) {
        // Below the top key, it also requests the next higher key as an explorer: keys {1,3,5} at
        // 3 add 5. At the top key, it adds the next lower key as a plain request and moves
        // mConservativePrice there: at 5 it adds 3.
        if (price < adaptersByPrice.lastKey()) {//填充值小于最高价
            Double size = adaptersByPrice.higherKey(price);// 大于当前探测价中最接近的价格
            if (size != null) {
                addAdapterRequest(group, size, true, true);
            }
        } else {//填充价格是最高价，
            Double size = adaptersByPrice.lowerKey(price);// 小于当前填充价中最接近的价格
            if (size != null) {
                mConservativePrice = size;
                addAdapterRequest(group, size, true, false);
            }
        }
    }

    /**
     * Prefers the pending new config's price when getNewAdPlatConfig has one. sortAdaptersByPrice
     * and keepExplore both key on this value.
     */
    private double getConfigPrice(AdapterBase cacheAdapter) {
        AdPlatConfig2 config2 = cacheAdapter.getNewAdPlatConfig() != null ? cacheAdapter.getNewAdPlatConfig() : cacheAdapter.getAdPlatConfig();
        return config2.price;
    }

    /**
     * Only load calls this, so reSetConfig keeps the flags from the last load. mRelaunchReq
     * depends on mExploratoryPrice, which initAd loads from preferences.
     */
    private void getCustomParam() {
        if (config != null) {
            maxCacheCount = CommonUtils.toInt(config.customParams.get("cache_number"), 999);
            maxCacheCount = maxCacheCount > 0 ? maxCacheCount : 999;
            mSingleExplore = "1".equals(config.customParams.get("load_group_num"));
            mRelaunchReq = "1".equals(config.customParams.get("RelaunchReq")) && mExploratoryPrice > 0;
            mReqAfterFail = !"1".equals(config.customParams.get("ReqAfterFail"));
            mSkipReq = "1".equals(config.customParams.get("SkipReq"));
        }
    }

    private void initAd(Context context) {
        // skipOutTime is in seconds. 10 gives 10 000 ms, which is under 30 000 and becomes 60 000;
        // 45 stays 45 000.
        requestOutTime = new Double(config.skipOutTime * 1000.0).intValue();
        if (requestOutTime < 30 * 1000) {
            requestOutTime = 60 * 1000;
        }
        // Everything posted here, including AdapterGroupRunnable steps and the default-explore
        // timer, runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        // A missing or non-numeric stored value parses to 0, which means no exploratory price, and
        // callers that require a positive price skip exploring.
        mExploratoryPrice = CommonUtils.toDouble(SharedPreferencesUtil.getInstance().getString(AdType + EXPLORATORY_PRICE_NAME, "0"), 0d);
    }

    private boolean isExplorePlat(AdapterBase cacheAdapter) {
        return !cacheAdapter.isBidding() && cacheAdapter.getAdPlatConfig().ensure != 1;
    }

    /**
     * Only interstitial (adzType 1) and reward video (adzType 4) have an offline-control key. Any
     * other type returns false. The value must be exactly "1".
     */
    private boolean isOfflineControl() {
        String key = "";
        if (config.adzType == 1) {
            key = "int_api_offline_control";
        } else if (config.adzType == 4) {
            key = "rv_api_offline_control";
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String control = config.customParams.get(key);
        if (!TextUtils.isEmpty(control) && control.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * If any adapter of the current round failed and is not the one on screen, a conservative
     * round one price lower starts. break stops after the first failure because the new round
     * clears requestingAdapters. An empty map returns at once.
     */
    private void isRequestComplete() {
        if (requestingAdapters != null && requestingAdapters.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, AdapterBase> entry : requestingAdapters.entrySet()) {
            int platId = entry.getKey();
            AdapterBase adapter = entry.getValue();
            if (adapter.getStateFail() && adapter != showAdapter) {
                requestAdaptersByPrice(false);
                break;
            }
        }
    }

    /**
     * Body is empty, so every message built for it is discarded.
     */
    private void log(String msg) {
    }

    private void keepExplore(double Price) {
        keepExplore(Price, true);
    }

    /**
     * True when any id in platIds is currently a key of cacheAdapters. An empty cache returns
     * false without scanning.
     */
    private boolean loadPlatSuccess(List<Integer> platIds) {
        Set<Integer> platIdList = cacheAdapters.keySet();
        if (!platIdList.isEmpty()) {
            for (Integer platId : platIds) {
                if (platIdList.contains(platId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean needReportRotaSuccess(boolean isHignPlat) {
        if (isHignPlat) {
            // The literal 1 is ROTA_START_REPORT, so a start round ends on either a high or a low
            // success.
            return rotaReportType == ROTA_HIGH_EXPLORE_REPORT || rotaReportType == 1;
        } else {
            return rotaReportType == ROTA_LOW_EXPLORE_REPORT || rotaReportType == 1;
        }

    }

    /**
     * Runs only in debug builds. Max plats with a success list print that list between line
     * breaks; all others print id=price.
     */
    private void printPriceList() {
        if (!AppLog.isDebug) {
            return;
        }
        StringBuilder string = new StringBuilder();
        Collection<AdapterBase> adapterList = cacheAdapters.values();
        for (AdapterBase adapter : adapterList) {
            if (adapter == null) {
                continue;
            }
            if (adapter.isMaxPlat()) {
                List<HashMap<String, Object>> maxSuccessPlat = adapter.getMaxPriceSuccessPlat();
                if (maxSuccessPlat == null) {
                    string.append(adapter.getAdPlatId());
                    string.append("=");
                    string.append(adapter.getAdPrice());
                    string.append(" ");
                } else {
                    StringBuilder maxSuccessString = new StringBuilder();
                    for (HashMap<String, Object> successPlat : maxSuccessPlat) {
                        if (successPlat != null) {
                            maxSuccessString.append(successPlat);
                            maxSuccessString.append(" ");
                        }
                    }
                    string.append("\n");
                    string.append(adapter.getAdPlatId());
                    string.append("==");
                    string.append(maxSuccessString);
                    string.append("\n");
                }
            } else {
                string.append(adapter.getAdPlatId());
                string.append("=");
                string.append(adapter.getAdPrice());
                string.append(" ");

            }
        }
        log(" price " + string);
    }

    private void putOutPlat(AdPlatConfig2 plat, AdapterBase adapter) {
        if (plat.floorBidGroup == 1) {
            floorBidPlatIds.add(plat.platId);
        }
        outPlatAdapters.put(plat.platId, adapter);//重置配置
    }

    /**
     * A group that has not run yet is cancelled. One that has started keeps reposting itself every
     * 3 s through its own list. The cap check runs after requestingAdapters is cleared, so a full
     * cache ends the round with nothing pending. The group is posted only if this round added at
     * least one adapter to request.
     */
    private void requestAdaptersByPrice(boolean isExploratoryPrice) {
        if (adaptersByPrice != null && !adaptersByPrice.isEmpty()) {
            if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
                mHandler.removeCallbacks(mGroupLoadRunable);
            }
            requestingAdapters.clear();
            if (exceedMaxCache()) {//超过最大阈值
                return;
            }
            long delayTime = 0;
            mGroupLoadRunable = new AdapterGroupRunnable();
            if (isExploratoryPrice) {//探测价格
                exploratoryRequest(mGroupLoadRunable, mExploratoryPrice);
            } else {
                delayTime = conservativeRequest(mGroupLoadRunable, mConservativePrice);
            }
            checkPlatSuccess();
            if (mHandler != null && !requestingAdapters.isEmpty() && !mGroupLoadRunable.adapters.isEmpty()) {
                mHandler.postDelayed(mGroupLoadRunable, delayTime);
            }
        }
    }

    /**
     * Unlike the offline variant, each out plat must also pass canRequestApiAds before handle(0)
     * starts it.
     */
    private void requestAdaptersOutPlat() {
        if (outPlatAdapters.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, AdapterBase> entry : outPlatAdapters.entrySet()) {
            AdapterBase adapter = entry.getValue();
            log(" requestAdaptersOutPlat getStateRequest " + adapter.getStateRequest() + " adapter.getStateSuccess() " + adapter.getStateSuccess() + " !adapter.reloading " + !adapter.reloading + " adapter != mShowAdapter " + (adapter != showAdapter) + " canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig()) " + canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(), adapter));
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != showAdapter && !adapter.reloading && canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(), adapter)) {
                adapter.handle(0);
            }
        }
    }

    private void requestOfflineAdaptersOutPlat() {
        if (offlineOutPlatAdapters.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, AdapterBase> entry : offlineOutPlatAdapters.entrySet()) {
            AdapterBase adapter = entry.getValue();
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != showAdapter && !adapter.reloading) {
                adapter.handle(0);
            }
        }
    }

    /**
     * A round still open is first closed as a failure, using startRotaTime. The timer-driven first
     * call passes true and gets the start type. Otherwise, with keys {1,3,5}, a price of 0.5 gives
     * LOW and 2 gives HIGH. An empty price index returns with reporting on but the type unchanged.
     */
    private void rotaRequest(boolean isReportRota) {
        rotaRequestFall();//上次上报
        rotaReporting = true;//监测开始
        rotaReportPlatIds.clear();
        reportRotaRequestAd();//本次上报
        if (!isReportRota) {
            if (adaptersByPrice == null || adaptersByPrice.isEmpty()) {
                return;
            }
            setRotaReportType(mExploratoryPrice < adaptersByPrice.firstKey() ? ROTA_LOW_EXPLORE_REPORT : ROTA_HIGH_EXPLORE_REPORT);//自身最低价和征程探测价对比
        } else {
            setRotaReportType(ROTA_START_REPORT);//起始上报
        }
    }

    private void rotaRequestFall() {
        if (rotaReporting) {
            reportRotaRequestAdFail(startRotaTime);
        }
    }

    /**
     * Ends the round once. rotaReporting is cleared before reporting, so later loads in the same
     * round report nothing.
     */
    private void rotaRequestSuccess(boolean isHignPlat) {
        if (!rotaReporting || !needReportRotaSuccess(isHignPlat)) {
            return;
        }
        rotaReporting = false;
        reportRotaRequestAdSuccess();
        rotaReportPlatIds.clear();
    }

    private void setAdapterReqType(AdapterBase adapter, boolean must, boolean explore) {
        adapter.setCanReload(must);
        adapter.setCanExplore(explore);
    }

    /**
     * Copies the config lists so the config itself is not modified. Each map is purged of plats
     * missing from the new lists before adding, so dropped plats are stopped first. A null config
     * yields empty lists, which stops and removes every adapter and empties the price index.
     */
    private void setRequestAdAdapter() {
        List<AdPlatConfig2> platsAdPlats = new ArrayList<>();
        List<AdPlatConfig2> outAdPlats = new ArrayList<>();
        if (config != null) {
            platsAdPlats = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
            outAdPlats = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        stopOldPlatAdapter(platsAdPlats);//移除旧的媒体配置
        addNewPlatAdapter(platsAdPlats);//添加新的媒体配置，更新缓冲池里面缓存的配置
        stopOldOutPlatAdapter(outAdPlats);//移除旧的外部媒体配置
        stopOldOfflineOutPlatAdapter(outAdPlats);//移除旧的离线外部媒体配置
        addOutPlatAdapter(outAdPlats);
        addOfflineOutPlatAdapter(outAdPlats);
        setBidConfig();
    }

    private void setRotaReportType(int type) {
        rotaReportType = type;
    }

    /**
     * Unless maxbid_report parses to something other than 1, this sets the top competing price
     * across other cached adapters and a backup price. The backup takes other adapters' prices
     * when their price-adz plat differs, or a max plat's own backup when it matches. For example,
     * with the showing adapter on adz plat 7, a cached B at 2.0 on 7 and C at 1.5 on 9 give max
     * 2.0 and backup 1.5.
     */
    private void setShowAdapterSecondPrice(AdapterBase adapter) {
        if (adapter == null) {
            return;
        }
        String max_report = config.customParams.get("maxbid_report");
        long maxReport = CommonUtils.toLong(max_report, 1);
        if (maxReport != 1) {
            adapter.setMaxSecondPrice(0);
            adapter.setMaxSecondPriceBackUp(0);
            return;
        }
        int platId = adapter.getAdPlatId();
        int adzPlatId = adapter.getPriceAdzPlat();
        double maxPriceBackup = 0;
        double maxPrice = 0;
        double platSecondPrice = 0;
        double platSecondPriceBackup = 0;
        if (AdPlatRegistry.getInstance().isMaxId(platId)) {
            platSecondPrice = adapter.second_max_bid_price;// max平台本身的分血
            platSecondPriceBackup = adapter.second_max_bid_price_backup;
        }

        Collection<AdapterBase> adapterList = cacheAdapters.values();
        for (AdapterBase cacheAdapter : adapterList) {
            // Excluded by identity because startShow calls this before it removes the shown
            // adapter from the cache.
            if (cacheAdapter == null || adapter == cacheAdapter) {
                continue;
            }
            double price = cacheAdapter.getAdPrice();
            maxPrice = Math.max(maxPrice, price);
            if (cacheAdapter.getPriceAdzPlat() != adzPlatId) {
                maxPriceBackup = Math.max(maxPriceBackup, price);
                continue;
            }
            if (cacheAdapter.isMaxPlat()) {
                maxPriceBackup = Math.max(maxPriceBackup, cacheAdapter.second_max_bid_price_backup);
            }
        }

        // Merges the second prices of other ad codes sharing this cache pool. It skips this slot's
        // own code, empty codes, and interstitial or video pools that the current scene disallows.
        String sharedAdsCode = AdsShowManager.getInstance().getCurrentShowAdsCode(config.adzCode);
        HashSet<String> shareCodedList = AdConfigManager.getInstance().getIntVideoSharedCachePoolCode(sharedAdsCode);
        if (shareCodedList != null) {
            boolean disableVideo = TextUtils.equals(sharedAdsCode, "INTERSTITAL") && !AdConfigManager.getInstance().currentSceneCanVideoAllToIn1(0.0);
            boolean disableInt = TextUtils.equals(sharedAdsCode, "VIDEO") && !AdConfigManager.getInstance().currentSceneCanIntAllToVideo1();

            log(" setShowAdapterSecondPrice isDisableVideo " + disableVideo + " isDisableInt " + disableInt);
            for (String shareCode : shareCodedList) {
                if (TextUtils.equals(shareCode, config.adzCode) || TextUtils.isEmpty(shareCode) || (disableInt && shareCode.contains("INTERSTITAL")) || (disableVideo && shareCode.contains("VIDEO"))) {
                    continue;
                }
                // 其他广告类型的缓存池
                HashMap<String, Double> otherPoolSecondPrice = AdConfigManager.getInstance().getIntVideoSecondPrice(adapter, shareCode);
                if (otherPoolSecondPrice != null && !otherPoolSecondPrice.isEmpty()) {
                    maxPrice = Math.max(CommonUtils.toDouble(otherPoolSecondPrice.get("second_price_max"), 0.0), maxPrice);
                    maxPriceBackup = Math.max(CommonUtils.toDouble(otherPoolSecondPrice.get("second_price_backup"), 0.0), maxPriceBackup);
                }
            }
        }
        // A max plat's own recorded second prices also count, so the final value is the larger of
        // the pool and the plat figures.
        adapter.setMaxSecondPrice(Math.max(maxPrice, platSecondPrice));
        adapter.setMaxSecondPriceBackUp(Math.max(maxPriceBackup, platSecondPriceBackup));
        log("setShowAdapterSecondPrice maxSecondPrice " + Math.max(maxPrice, platSecondPrice) + " maxSecondPriceBackUp " + Math.max(maxPriceBackup, platSecondPriceBackup));
    }

    /**
     * Drops an adapter that could not show and retries with the next best through show. Each call
     * removes one entry, so the recursion ends when the cache is empty, which reports the fixed
     * failure code.
     */
    private void showNext(AdapterBase cacheAdapter, ShowCallback showCallback) {
        cacheAdapters.remove(cacheAdapter.getAdPlatId());
        countCache(cacheAdapter, false);
        if (cacheAdapters.isEmpty()) {
            String code = "\u89c6\u9891\u5168\u90e8\u64ad\u653e\u5b8c";
            showCallback.onAdFailedToShow(code);
        } else {
            show(showCallback);
        }
    }

    //map集合按照配置价格升序排列
    private void sortAdaptersByPrice(HashMap<Integer, AdapterBase> adapters) {
        adaptersByPrice.clear();
        for (AdapterBase adapter : adapters.values()) {
            double price = getConfigPrice(adapter);
            adaptersByPrice.put(price, adapter);
        }
    }

    /**
     * The cache cap blocks only non-ensure adapters, so ensure plats always reload.
     */
    private void startAdapterReq(AdapterBase adapter, boolean reload, boolean explore) {
        if (exceedMaxCache() && adapter.getAdPlatConfig().ensure != 1) { // 缓存数量超限制探测不请求
            return;
        }
        setAdapterReqType(adapter, reload, explore);
        adapter.handle(0);
    }

    /**
     * If no price has been cached yet and a default price exists, it waits 7000 ms. It then raises
     * the stored price to the default when higher and starts the first round. The flag is checked
     * again inside the runnable because a floor-bid load or timer may have started it meanwhile.
     */
    private void startDefaultExplore() {
        if (!isCacheExploratoryPrice) {
            if (mHandler != null && mDefaultPrice > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCacheExploratoryPrice) {
                            isCacheExploratoryPrice = true;
                            if (mDefaultPrice > mExploratoryPrice) {
                                saveExploratoryPrice(mDefaultPrice);
                            }
                            startFirstRequest();
                        }
                    }
                }, 7000);
            }
        }
    }

    private void startFirstRequest() {
        requestAdaptersByPrice(true);//探测价格
        startBidExplore();
    }

    /**
     * A loaded adapter is marked as showing, reported with its price, sized to full screen, given
     * its second price and started. It is then removed from the cache. If it is not loaded, a
     * waterfall adapter is re-requested and the next best is tried.
     */
    private void startShow(AdapterBase cacheAdapter, ShowCallback showCallback) {
        if (cacheAdapter.isLoaded()) {
            showAdapter = cacheAdapter;
            showCallback.onAdSuccessShow(cacheAdapter.getAdPrice());
            cacheAdapter.addFullScreenView();
            setShowAdapterSecondPrice(cacheAdapter);
            checkApiParameter(cacheAdapter);
            cacheAdapter.startShowAd();
            cacheAdapters.remove(cacheAdapter.getAdPlatId());
            countCache(cacheAdapter, false);

            // After the last cached ad is shown, interstitial and reward video slots run
            // setVideoStateCallBack. adzType 2 never does.
            if (cacheAdapters.isEmpty()) {//在展示之后校验需不需要回调配置
                if (config.adzType != 2) {
                    if (config.adzType == 4 || config.adzType == 1) {
                        setVideoStateCallBack();
                    }
                }
            }
        } else {
            if (cacheAdapter.getBiddingType() == AdsBidType.WTF) {
                startAdapterReq(cacheAdapter, false, false);
            }
            showNext(cacheAdapter, showCallback);
        }
    }

    /**
     * Stops and removes every offline adapter whose plat id no longer appears in the new out-plat
     * list. Iterator.remove avoids concurrent modification of the HashMap.
     */
    private void stopOldOfflineOutPlatAdapter(List<AdPlatConfig2> outAdPlats) {
        Iterator<Map.Entry<Integer, AdapterBase>> iterator = offlineOutPlatAdapters.entrySet().iterator();
        int platId;
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdapterBase> entry = iterator.next();
            platId = entry.getKey();
            boolean needStop = true;
            for (int i = 0; i < outAdPlats.size(); i++) {
                if (platId == outAdPlats.get(i).platId) {
                    needStop = false;
                    break;
                }
            }
            if (!needStop) {
                continue;
            }
            AdapterBase adapter = entry.getValue();
            adapter.stopLoad();
            iterator.remove();
        }
    }


    /**
     * Same purge for online out plats. Both purges compare against the whole out list because the
     * online and offline split happens later.
     */
    private void stopOldOutPlatAdapter(List<AdPlatConfig2> outAdPlats) {
        Iterator<Map.Entry<Integer, AdapterBase>> iterator = outPlatAdapters.entrySet().iterator();
        int platId;
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdapterBase> entry = iterator.next();
            platId = entry.getKey();
            boolean needStop = true;
            for (int i = 0; i < outAdPlats.size(); i++) {
                if (platId == outAdPlats.get(i).platId) {
                    needStop = false;
                    break;
                }
            }
            if (!needStop) {
                continue;
            }
            AdapterBase adapter = entry.getValue();
            adapter.stopLoad();
            iterator.remove();
        }
    }

    /**
     * Stops and removes waterfall adapters whose plat id is absent from the new list. It runs
     * before addNewPlatAdapter so the price index is rebuilt without them.
     */
    private void stopOldPlatAdapter(List<AdPlatConfig2> adPlats) {
        int platId;
        Iterator<Map.Entry<Integer, AdapterBase>> iterator = platAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdapterBase> entry = iterator.next();
            platId = entry.getKey();
            boolean needStop = true;
            for (int i = 0; i < adPlats.size(); i++) {
                if (platId == adPlats.get(i).platId) {
                    needStop = false;
                    break;
                }
            }
            if (!needStop) {
                continue;
            }
            AdapterBase adapter = entry.getValue();
            adapter.stopLoad();
            iterator.remove();
        }

    }

    public void checkRequestComplete() {
        isRequestComplete();
    }

    /**
     * Purges the best adapter while it is not loaded and recurses until a loaded one remains. It
     * returns 0.0 when nothing is left. Each pass removes one entry, so the depth is bounded by
     * the cache size.
     */
    public Double getBestCachePrice() {
        printPriceList();
        AdapterBase bestAdapter = selectAdapter();
        if (bestAdapter == null) {
            return 0.0D;
        } else if (!bestAdapter.isLoaded()) {
            cacheAdapters.remove(bestAdapter.getAdPlatId());
            countCache(bestAdapter, false);
            if (cacheAdapters.isEmpty()) {
                setVideoStateCallBack();
            }
            if (bestAdapter.getBiddingType() == AdsBidType.WTF) {
                startAdapterReq(bestAdapter, false, false);
            }
            return getBestCachePrice();
        } else {
            return bestAdapter.getAdPrice();
        }
    }

    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase newAdapter) {
        if (newAdapter == null) {
            return null;
        }
        String max_report = config.customParams.get("maxbid_report");
        long maxReport = CommonUtils.toLong(max_report, 1);
        if (maxReport != 1) {
            return null;
        }
        int adzPlatId = newAdapter.getPriceAdzPlat();
        double maxPriceBackup = 0;
        double maxPrice = 0;
        Collection<AdapterBase> adapterList = cacheAdapters.values();
        for (AdapterBase adapter : adapterList) {
            if (adapter == null) {
                continue;
            }
            double price = adapter.getAdPrice();
            maxPrice = Math.max(maxPrice, price);
            if (adapter.getPriceAdzPlat() != adzPlatId) {
                maxPriceBackup = Math.max(maxPriceBackup, price);
                continue;
            }
            if (adapter.isMaxPlat()) {
                maxPriceBackup = Math.max(maxPriceBackup, adapter.second_max_bid_price_backup);
            }
        }
        HashMap<String, Double> secondPriceMap = new HashMap<>();
        secondPriceMap.put("second_price_max", maxPrice);
        secondPriceMap.put("second_price_backup", maxPriceBackup);
        printPriceList();
        return secondPriceMap;
    }

    protected int getShowOutTime() {
        int outTime = showOutTime;
        if (showAdapter != null) {
            outTime = showAdapter.getShowOutTime();
        }
        return outTime;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        initAd(context);
    }

    /**
     * True whenever the cache map is non-empty, even if an entry has since lost its ad. show and
     * getBestCachePrice purge such entries.
     */
    public boolean isLoaded() {
        return !cacheAdapters.isEmpty();
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    /**
     * The order matters: adapters must exist and custom flags be read before requestAdapters
     * checks mRelaunchReq.
     */
    public void load() {
        isRequestAds = true;
        setRequestAdAdapter();
        getCustomParam();
        requestAdapters();
    }

    public void onAdBidPrice(AdapterBase cacheAdapter) {
        notifyBidSuccess(cacheAdapter);
    }

    @Override
    public void onAdCloseRequest() {
        if (mExploratoryPrice <= 0) {
            return;
        }
        isCacheExploratoryPrice = true;
        rotaRequest(false);
        startFirstRequest();
        if(!NetworkTaskManager.getInstance().isStopRequestWithNoNet()){
            setRequestBid();
        }
    }

    /**
     * The closed ad's price raises the stored price before the new exploratory round uses it.
     */
    public void onAdClosed(AdapterBase cacheAdapter) {
        showAdapter = null;
        if (cacheAdapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(cacheAdapter.getAdPrice());//展示完成，缓存下最高的探测价格
        }
        rotaRequest(false);//广告展示完成，开始轮询上报任务
        requestAdaptersByPrice(true);//广告展示完成，更新探测价格 ok
        super.closeBid(cacheAdapter);
        if (!cacheAdapter.isBidding()) {
            // Ensure out plats restart their own reload, subject to the api rule. Other waterfall
            // adapters are requested again unless the new round already includes them.
            if (cacheAdapter.getAdPlatConfig().ensure == 1 && containsOutPlat(cacheAdapter)) {
                cacheAdapter.reLoadTime = 0;
                boolean apiReload = canRequestApiAds(cacheAdapter.getAdPlatId(), cacheAdapter.getAdzConfig(), cacheAdapter);
                if (apiReload) {
                    cacheAdapter.reLoad(0);
                }

            } else if (!requestingAdapters.containsKey(cacheAdapter.getAdPlatId())) {
                startAdapterReq(cacheAdapter, false, false);//锚定平台不会改变
            }
        }
        checkRequestApiAdsPlat();
    }

    /**
     * For waterfall adapters, a failure inside the current round may start the next lower round.
     * Ensure plats retry with growing delays: the first failure waits 30 000 ms, the second 60
     * 000, with no upper limit. Others retry at most twice while canReload holds. Bidding adapters
     * just report the failed load.
     */
    public void onAdFailedToLoad(AdapterBase cacheAdapter) {
        if (cacheAdapter.getBiddingType() == AdsBidType.WTF) {
            if (requestingAdapters.containsKey(cacheAdapter.getAdPlatId())) {
                checkRequestComplete();// 该平台已经请求过才需要调用
            }
            if (cacheAdapter.getAdPlatConfig().ensure == 1) {
                int time = ++cacheAdapter.reLoadTime;
                cacheAdapter.reLoad(time * 30 * 1000);
            } else if (cacheAdapter.canReload() && cacheAdapter.reLoadTime < 2) {
                cacheAdapter.reLoadTime++;
                startAdapterReq(cacheAdapter, cacheAdapter.canReload(), cacheAdapter.canExplore());
            }
        } else {
            notifyBidLoadComplete(cacheAdapter, false);
        }
    }

    /**
     * Every load is cached and counted, and a higher price becomes the new exploratory price.
     * Waterfall loads then drive round completion, rota success and further exploration; bidding
     * loads only notify the bid flow.
     */
    public void onAdLoaded(AdapterBase cacheAdapter) {
        cacheAdapters.put(cacheAdapter.getAdPlatId(), cacheAdapter);
        countCache(cacheAdapter, true);
        if (cacheAdapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(cacheAdapter.getAdPrice());
        }
        if (cacheAdapter.getBiddingType() == AdsBidType.WTF) {
            if (requestingAdapters.containsKey(cacheAdapter.getAdPlatId())) {
                checkRequestComplete();
            }
            if (rotaReportPlatIds.contains(cacheAdapter.getAdPlatId())) {
                rotaRequestSuccess(true);
            }
            // A floor-bid ensure plat loading can start the first exploratory round if none has
            // run yet. It also ends a start or low rota round.
            if (cacheAdapter.getAdPlatConfig().ensure == 1 && cacheAdapter.getAdPlatConfig().floorBidGroup == 1) {
                if (!isCacheExploratoryPrice) {//未缓存过探测价格
                    isCacheExploratoryPrice = true;
                    startFirstRequest();
                }
                rotaRequestSuccess(false);
            } else if (cacheAdapter.canExplore()) {
                if (mSkipReq) {//跳档的条件下
                    keepExplore(cacheAdapter.getAdPrice(), false);
                } else {
                    keepExplore(cacheAdapter.getAdPlatConfig().price);
                }
            }
        } else {
            notifyBidLoadComplete(cacheAdapter, true);
        }
    }

    /**
     * Saves without comparing, so a lower shown price can replace a higher stored one.
     */
    public void onAdStarted(AdapterBase cacheAdapter) {
        saveExploratoryPrice(cacheAdapter.getAdPrice());
    }

    public void pause() {
        if (showAdapter != null) {
            showAdapter.onPause();
        }
    }

    @Override
    public void reSetConfig(AdzConfig config) {
        this.config = config;
        setRequestAdAdapter();
        if (isRequestAds && !mRelaunchReq) {
            requestAdaptersOutPlat();
            requestOfflineAdaptersOutPlat();
        }
    }

    /**
     * Offline plats start immediately in normal mode. Everything else waits for the network
     * manager's time task, registered under this object's toString.
     */
    public void requestAdapters() {
        if (!mRelaunchReq) {
            requestOfflineAdaptersOutPlat(); //普通模式下，进行离线聚合请求
        }

        NetworkTaskManager.getInstance().addTimeTask(this.toString(), new NetworkTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                // The first rota round uses the start type. The exploratory round runs only if a
                // price was stored earlier; otherwise startDefaultExplore may supply one after 7
                // s.
                rotaRequest(true);
                if (mExploratoryPrice > 0) {
                    isCacheExploratoryPrice = true;
                    startFirstRequest();
                }
                if (!mRelaunchReq) {
                    requestAdaptersOutPlat();
                }
                startDefaultExplore();
                setRequestBid();
            }
        });
    }

    public void resume() {
        if (showAdapter != null) {
            showAdapter.onResume();
        }
    }

    @Override
    public void saveExploratoryPrice(double mExploratoryPrice) {
        if (mExploratoryPrice > 0) {
            this.mExploratoryPrice = mExploratoryPrice;
            SharedPreferencesUtil.getInstance().setString(AdType + EXPLORATORY_PRICE_NAME, this.mExploratoryPrice + "");
        }
    }

    @Override
    public AdapterBase selectAdapter() {
        AdapterBase bestAdapter = null;
        double bestPrice = 0;
        Collection<AdapterBase> adapterList = cacheAdapters.values();
        for (AdapterBase adapter : adapterList) {
            // 离线轮询且有网络不进行聚合广告展示
            if (isOfflineAdPlatDistribConfig(adapter.getAdPlatConfig()) && NetworkTaskManager.getInstance().getNetStatus() && isOfflineControl()) {
                continue;
            }
            double price = adapter.getAdPrice();
            if (price > bestPrice || (price == bestPrice &&
                    (bestAdapter == null ||
                            adapter.getAdPriority() < bestAdapter.getAdPriority() ||
                            !adapter.isBidding() && !bestAdapter.isBidding() && adapter.getAdPriority() == bestAdapter.getAdPriority() && adapter.getShowNumPercent() < bestAdapter.getShowNumPercent()))) {
                bestAdapter = adapter;
                bestPrice = price;
            }
        }
        return bestAdapter;
    }

    /**
     * Empty hook that startShow and getBestCachePrice call when the cache empties.
     */
    protected void setVideoStateCallBack() {

    }

    /**
     * An empty cache returns without calling the callback at all.
     */
    public void show(ShowCallback showCallback) {
        if (!cacheAdapters.isEmpty()) {
            printPriceList();
            AdapterBase cacheAdapter = selectAdapter();
            if (cacheAdapter != null) {
                startShow(cacheAdapter, showCallback);
            } else {
                showCallback.onAdFailedToShow("无可展示广告");
            }
        }
    }


    /**
     * Moves exploration to the next strictly higher key, or to the highest key at or below the
     * price when higher is false. A loaded adapter there continues the walk upward from its key.
     * In skip mode, when its key differs from its current config price, the walk follows its ad
     * price instead. An idle adapter not on screen is started as an explorer. The walk stops when
     * no key is found or the adapter is already requesting.
     */
    private void keepExplore(double Price, boolean higher) {
        Double size;
        if (higher) {
            size = adaptersByPrice.higherKey(Price);// 大于当前策略中最接近的价格
        } else {
            size = adaptersByPrice.floorKey(Price);// 小于等于当前价格中最接近的价格
        }
        if (size != null) {
            AdapterBase adapter = adaptersByPrice.get(size);
            if (adapter.getStateSuccess()) {
                if (mSkipReq && getConfigPrice(adapter) != size) {//当前预存的是聚合平台
                    keepExplore(adapter.getAdPrice(), false);
                } else {
                    keepExplore(size);
                }
            } else if (!adapter.getStateRequest() && adapter != showAdapter && !adapter.getStateRequest()) {
                startAdapterReq(adapter, false, true);
            }
        }
    }

    /**
     * Starts one adapter per run and reposts itself 3000 ms later. With three adapters, they start
     * at 0, 3 and 6 s, and the run at 9 s finds count equal to size and stops. Adapters already
     * requesting or loaded by their turn are skipped.
     */
    private class AdapterGroupRunnable implements Runnable {

        List<AdapterBase> adapters = new ArrayList<>();
        private int count = 0;
        private boolean start;

        public void addAdapter(AdapterBase adapter) {
            adapters.add(adapter);
        }

        public boolean isStart() {
            return start;
        }

        @Override
        public void run() {
            // Set on the first run so requestAdaptersByPrice no longer cancels this group.
            start = true;
            if (count < adapters.size()) {
                AdapterBase adapter = adapters.get(count);
                ++count;
                if (adapter != null && !adapter.getStateRequest() && !adapter.getStateSuccess()) {
                    adapter.handle(0);
                }
                mHandler.postDelayed(this, 3 * 1000);
            }
        }
    }

    public interface ShowCallback {
        void onAdFailedToShow(String errorCode);

        void onAdSuccessShow(double adPrice);
    }

    /**
     * Runs on show timeout. It tells the showing adapter and clears showAdapter so it can be
     * requested again.
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (showAdapter != null) {
                showAdapter.getAdPlatId();
                showAdapter.notifyShowTimeOut();
                showAdapter = null;
            }
        }
    };


}
