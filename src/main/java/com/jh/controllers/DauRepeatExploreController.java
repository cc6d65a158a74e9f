/*
 * Keeps a pool of ad adapters for one ad slot. It builds per-platform price configs from the slot
 * config, sends requests whose floor price rises after fills and falls after failures, caches the
 * loaded ads and shows the highest-priced one. Platforms split into a floor group (floorBidGroup
 * == 1) and an explore group; the explore group shares a cap on cached ads, and each platform has
 * its own cap in its PlatPriceConfig. init runs initAd (timeout, handler, last shown price), then
 * load builds the configs and schedules requests. Adapter callbacks update the cache counters and
 * start the next request in each platform's chain.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import l1.AdPlatConfig2;
import l1.AdzConfig;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.synovan.adapters.AdapterBase;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsShowManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkTaskManager;
import com.utils.AdsBidType;
import pricing.PlatExtraParam;
import pricing.PlatPriceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DauRepeatExploreController extends AdController {
    /**
     * Both keys are prefixed with AdType, so each ad type stores its own last shown price and
     * platform id in SharedPreferences.
     */
    private static String LAST_SHOW_PLAT_PRICE = "LAST_SHOW_PLAT_PRICE";
    private static String LAST_SHOW_PLAT_ID = "LAST_SHOW_PLAT_ID";
    String logTag = "DAURepeatExploreController";
    public Handler mHandler;
    /**
     * Set by load(); reSetConfig only re-requests adapters once this is true.
     */
    private boolean isRequestAds;
    /**
     * One-shot flag: the first repeat-platform fill starts an extra explore request, and after
     * that this stays true for the controller's lifetime.
     */
    private boolean isCacheExploratoryPrice;
    /**
     * Platform id of the last shown ad, read in initAd; requestExploreAdapters starts with that
     * platform's explore config when it still has one.
     */
    private int mLastShowPlatId;
    /**
     * Count of loaded explore-group ads now in cacheAdapters; onAdLoaded increments it and
     * removeAdapterFromCache decrements it.
     */
    private int mExploreCacheCount;
    /**
     * Cap on mExploreCacheCount, taken from custom param "cache_number", with 3 used when the
     * value is not positive.
     */
    private int maxCacheCount;
    /**
     * Request timeout in milliseconds given to every adapter created here; initAd derives it.
     */
    private int skipOutTime;

    /**
     * Fallback returned by getShowOutTime when no ad is showing.
     */
    private int SHOW_TIME = 4000;
    /**
     * Tells the showing adapter its show timed out and drops the reference, so pause, resume and
     * canNormalRequestAd stop treating it as showing.
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowAdapter != null) {
                mShowAdapter.notifyShowTimeOut();
                mShowAdapter = null;
            }
        }
    };

    /**
     * Out-platform adapters whose configs are not offline, keyed by platform id; they survive
     * config resets and are reconfigured in place.
     */
    HashMap<Integer, AdapterBase> outPlatAdapters = new HashMap<>();
    /**
     * Out-platform adapters whose configs are offline, kept apart so requestAdapters can request
     * them before the network time task fires.
     */
    HashMap<Integer, AdapterBase> offlineOutPlatAdapters = new HashMap<>();

    /**
     * Repeat-platform adapters with a request in flight, keyed by raw platform id; a key here
     * stops another chain from starting for that platform until the key is removed.
     */
    HashMap<Integer, AdapterBase> requestingAdapters = new HashMap<>();
    /**
     * Adapter now showing; cleared on close or show timeout, and canNormalRequestAd refuses to
     * re-request it.
     */
    private AdapterBase mShowAdapter;
    /**
     * Explore-group price configs in priority order, replaced as a whole by addNewPlatAdapter; the
     * order matters because requestNewExplorePlat and requestExploreAdapters take the first
     * eligible entry.
     */
    private Map<Integer, PlatPriceConfig> mExplorePlatConfigs = new LinkedHashMap<>();
    /**
     * Floor-group price configs in priority order; requestFloorAdapters walks all of them.
     */
    private Map<Integer, PlatPriceConfig> mFloorPlatConfigs = new LinkedHashMap<>();

    /**
     * Several loaded ads from one platform can sit in the cache, so the key is bumped by 100000
     * until it is free: with 7 and 100007 taken, a third fill from platform 7 goes under 200007.
     * The chosen key is written into PlatExtraParam so removeAdapterFromCache can find the entry
     * again.
     */
    private void addCacheAdapter(AdapterBase adapter) {
        int platId = adapter.getAdPlatId();
        while (cacheAdapters.containsKey(platId)) {
            platId += 100000;
        }
        if (adapter.getPlatExtraParam() != null) {
            adapter.getPlatExtraParam().setPlatID(platId);
        }
        cacheAdapters.put(platId, adapter);
    }

    /**
     * 添加新的平台
     */
    private void addNewPlatAdapter(List<AdPlatConfig2> tempConfigs) {
        // Sorting by ascending priority fixes the order of the LinkedHashMaps built below, so a
        // lower priority value is tried first.
        Collections.sort(tempConfigs, new Comparator<AdPlatConfig2>() {

            @Override
            public int compare(AdPlatConfig2 lhs, AdPlatConfig2 rhs) {
                return lhs.priority - rhs.priority;
            }
        });
        // Fresh maps are built and swapped in at the end, so a platform dropped from the config
        // loses its price config, while a platform that stays has its old config passed to
        // resetConfig.
        Map<Integer, PlatPriceConfig> floorPlatConfigs = new LinkedHashMap<>();
        Map<Integer, PlatPriceConfig> explorePlatConfigs = new LinkedHashMap<>();
        for (AdPlatConfig2 adPlatConfig : tempConfigs) {
            if (adPlatConfig == null) {
                continue;
            }
            // floorBidGroup 1 puts a platform in the floor group; any other value puts it in the
            // explore group.
            if (adPlatConfig.floorBidGroup == 1) {
                PlatPriceConfig platPriceConfig = new PlatPriceConfig(adPlatConfig, config.adzType);
                if (mFloorPlatConfigs.containsKey(adPlatConfig.platId)) {
                    platPriceConfig.resetConfig(mFloorPlatConfigs.get(adPlatConfig.platId));
                }
                floorPlatConfigs.put(adPlatConfig.platId, platPriceConfig);
            } else {
                PlatPriceConfig platPriceConfig = new PlatPriceConfig(adPlatConfig, config.adzType);
                if (mExplorePlatConfigs.containsKey(adPlatConfig.platId)) {
                    platPriceConfig.resetConfig(mExplorePlatConfigs.get(adPlatConfig.platId));
                }
                explorePlatConfigs.put(adPlatConfig.platId, platPriceConfig);
            }
        }
        mFloorPlatConfigs = floorPlatConfigs;
        mExplorePlatConfigs = explorePlatConfigs;
    }

    /**
     * 添加离线超时
     */
    private void addOfflineOutPlatAdapter(List<AdPlatConfig2> tempConfigs) {

        // An empty out list empties the map; otherwise the stale entries have already been stopped
        // and removed by stopOldOfflineOutPlatAdapter.
        if (tempConfigs.size() == 0) {
            offlineOutPlatAdapters.clear();
        }
        for (int i = 0; i < tempConfigs.size(); i++) {
            AdPlatConfig2 adPlatConfig = tempConfigs.get(i);
            Class<?> adapterClass = getAdapterClass(adPlatConfig.platId);
            if (adapterClass == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatConfig.platId);
            } else {
                // Only offline configs go into this map and addOutPlatAdapter takes the rest, so
                // each out config whose adapter class exists lands in exactly one of the two maps.
                if (!isOfflineAdPlatDistribConfig(adPlatConfig)) {
                    continue;
                }
                // An existing adapter object is reused and given the new slot and platform configs
                // instead of being rebuilt.
                if (offlineOutPlatAdapters.containsKey(adPlatConfig.platId)) {
                    AdapterBase adapter = offlineOutPlatAdapters.get(adPlatConfig.platId);
                    adapter.reSetConfig(config, adPlatConfig);
                    offlineOutPlatAdapters.put(adPlatConfig.platId, adapter);
                } else {
                    AdapterBase adapterObj = newDAUAdsdapter(adapterClass, adPlatConfig);
                    if (adapterObj != null) {
                        // New out adapters get the same skipOutTime as repeat-platform requests.
                        adapterObj.setReqOutTime(skipOutTime);
                        offlineOutPlatAdapters.put(adPlatConfig.platId, adapterObj);
                    }
                }
            }
        }
    }

    /**
     * 添加超时
     */
    private void addOutPlatAdapter(List<AdPlatConfig2> tempConfigs) {

        // An empty out list empties the map; stale entries were already stopped by
        // stopOldOutPlatAdapter.
        if (tempConfigs.size() == 0) {
            outPlatAdapters.clear();
        }
        for (int i = 0; i < tempConfigs.size(); i++) {
            AdPlatConfig2 adPlatConfig = tempConfigs.get(i);
            Class<?> adapterClass = getAdapterClass(adPlatConfig.platId);
            if (adapterClass == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatConfig.platId);
            } else {
                // Offline configs are skipped here because addOfflineOutPlatAdapter owns them.
                if (isOfflineAdPlatDistribConfig(adPlatConfig)) {
                    continue;
                }
                if (outPlatAdapters.containsKey(adPlatConfig.platId)) {
                    AdapterBase adapter = outPlatAdapters.get(adPlatConfig.platId);
                    adapter.reSetConfig(config, adPlatConfig);
                    outPlatAdapters.put(adPlatConfig.platId, adapter);
                } else {
                    AdapterBase adapterObj = newDAUAdsdapter(adapterClass, adPlatConfig);
                    if (adapterObj != null) {
                        adapterObj.setReqOutTime(skipOutTime);
                        outPlatAdapters.put(adPlatConfig.platId, adapterObj);
                    }
                }
            }
        }
    }

    /**
     * Runs when a request ends after an ad was shown (hasAdShow was set), so the next floor comes
     * from mExploratoryPrice, the latest high price, not from this adapter's own result. Example:
     * mExploratoryPrice 2.0 and up rate 1.2 give a floor of 2.4.
     */
    private void afterShowRequest(PlatPriceConfig config, boolean isExploreGroup, AdapterBase adapterBase) {
        log("存在平台展示 将按照展示后重请求逻辑请求");
        double price = mExploratoryPrice * config.getUpExploreRate();
        if (isExploreGroup) {
            // Explore group: if the group cap is reached, nothing is requested; if only this
            // platform is full, the chain moves on to the next eligible explore platform.
            if (!exceedMaxCache()) {
                if (!exceedPlatCache(config)) {
                    startNewAdapterRequest(config, price, true);
                    return;
                } else {
                    requestNewExplorePlat(0, 0);
                }
            }
            // Reached whenever no new request was started for this platform, which frees its slot
            // in requestingAdapters.
            requestingAdapters.remove(adapterBase.getAdPlatId());
        } else {
            // Floor group: a platform with no cached ad restarts at floor 0 without up explore;
            // one that already has a cached ad aims at the raised price.
            if (!exceedPlatCache(config)) {
                int currentCacheCount = config.getCurrentCacheCount();
                startNewAdapterRequest(config, currentCacheCount <= 0 ? 0 : price,
                        currentCacheCount > 0 ? true : false);
            } else {
                requestingAdapters.remove(adapterBase.getAdPlatId());
            }
        }
    }

    /**
     * A platform may be requested only while idle: not requesting, not holding a loaded ad, not
     * showing and not reloading.
     */
    private boolean canNormalRequestAd(AdapterBase adapterBase) {
        return !adapterBase.getStateRequest()
                && !adapterBase.getStateSuccess()
                && adapterBase != mShowAdapter
                && !adapterBase.reloading;
    }

    /**
     * Used by onAdClosed so that an immediate reload on close applies only to out-platform
     * adapters.
     */
    private boolean containsOutPlat(AdapterBase adapter) {
        return outPlatAdapters.containsKey(adapter.getAdPlatId())
                || offlineOutPlatAdapters.containsKey(adapter.getAdPlatId());
    }

    /**
     * The count lives in PlatPriceConfig; it rises on each repeat fill that has a config and falls
     * when that ad leaves the cache.
     */
    private void countCache(PlatPriceConfig config, boolean isIncrease) {
        if (isIncrease) {
            config.updateCurrentCacheCount(config.getCurrentCacheCount() + 1);
        } else {
            config.updateCurrentCacheCount(config.getCurrentCacheCount() - 1);
        }
    }

    /**
     * Called after a repeat-platform ad closes. It first flags every explore platform still
     * requesting, so that its pending result goes through afterShowRequest.
     */
    private void dealCloseRotaRequest(AdapterBase adapterBase, PlatPriceConfig config, boolean isDauGroup) {
        updateExploreAdShowStatus();
        if (isDauGroup) {
            // An explore platform gets a new request only if none is in flight and both its own
            // cap and the group cap have room.
            if (!requestingAdapters.containsKey(adapterBase.getAdPlatId()) && !exceedPlatCache(config)
                    && !exceedMaxCache()) {
                startNewAdapterRequest(config, mExploratoryPrice * config.getUpExploreRate(), true);
            }
        } else {
            // Floor group: a request in flight is flagged so its result goes through
            // afterShowRequest; otherwise the chain restarts now.
            if (requestingAdapters.containsKey(adapterBase.getAdPlatId())) {
                config.setHasAdShow(true);
            } else if (!exceedPlatCache(config)) {
                int currentCacheCount = config.getCurrentCacheCount();
                startNewAdapterRequest(config, currentCacheCount > 0 ? mExploratoryPrice * config.getUpExploreRate() : 0,
                        currentCacheCount > 0 ? true : false);
            }
        }
    }

    /**
     * hasAdShow is read once and then reset, so only the first result after a show takes the
     * afterShowRequest path.
     */
    private void dealFailRotaRequest(AdapterBase adapterBase, PlatPriceConfig config, boolean isDauGroup) {
        if (config.hasAdShow()) {
            config.setHasAdShow(false);
            afterShowRequest(config, isDauGroup, adapterBase);
        } else {
            repeatRequestFail(adapterBase, config, isDauGroup);
        }
    }

    private void dealSuccessRotaRequest(AdapterBase adapterBase, PlatPriceConfig config, boolean isExploreGroup) {
        if (config.hasAdShow()) {
            config.setHasAdShow(false);
            afterShowRequest(config, isExploreGroup, adapterBase);
        } else {
            repeatRequestSuccess(adapterBase, config, isExploreGroup);
        }
    }

    /**
     * Counts only explore-group ads; with the default cap of 3, once three are cached no explore
     * chain continues.
     */
    private boolean exceedMaxCache() {
        log("当前探价组缓存 " + mExploreCacheCount + " 最大缓存 " + maxCacheCount);
        return mExploreCacheCount >= maxCacheCount;
    }

    /**
     * Per-platform cap, separate from the group cap, and checked for both groups.
     */
    private boolean exceedPlatCache(PlatPriceConfig config) {
        log(config.getPlatId() + " 缓存数 " + config.getCurrentCacheCount() + " 最大缓存数 " + config.getMaxCacheCount());
        return config.getCurrentCacheCount() >= config.getMaxCacheCount();
    }

    /**
     * load calls this after setRequestAdAdapter, and every cap check made by the request chain
     * reads its result.
     */
    private void getCustomParam() {
        if (config == null) {
            return;
        }
        // The 3 passed to toInt and the check below give 3 whenever the value is missing or not
        // positive.
        maxCacheCount = CommonUtils.toInt(config.customParams.get("cache_number"), 3);
        maxCacheCount = maxCacheCount > 0 ? maxCacheCount : 3;
        log("cache_number " + maxCacheCount);
    }

    private void initAd() {
        // config.skipOutTime is in seconds. Anything under 30 seconds becomes 60 seconds: 20 gives
        // 20000 ms, which is replaced with 60000, while 45 stays at 45000.
        Double skipOutTimeTemp = new Double(config.skipOutTime * 1000.0);
        this.skipOutTime = skipOutTimeTemp.intValue();
        if (this.skipOutTime < 30000) {
            this.skipOutTime = 60000;
        }
        mHandler = new Handler(Looper.getMainLooper());
        // The stored price seeds mExploratoryPrice, so this session's first explore request aims
        // above the price shown last; with the default "0" it starts from the config price.
        String lastShowPlatPrice = SharedPreferencesUtil.getInstance()
                .getString(AdType + LAST_SHOW_PLAT_PRICE, "0");
        mExploratoryPrice = CommonUtils.toDouble(lastShowPlatPrice, 0);
        mLastShowPlatId = SharedPreferencesUtil.getInstance().getInt(AdType + LAST_SHOW_PLAT_ID, 0);
        log("上次展示价格 " + mExploratoryPrice + "上次展示平台 " + mLastShowPlatId);
    }

    /**
     * The opposite of the floor-group test in addNewPlatAdapter, so each platform counts in
     * exactly one group.
     */
    private boolean isExplorePlat(AdapterBase adapter) {
        return adapter.getAdPlatConfig().floorBidGroup != 1;
    }

    /**
     * 判断是否离线控制
     */
    private boolean isOfflineControl() {
        // Only adzType 1 and 4 have an offline control key; for any other type this returns false.
        // The custom value must be exactly "1".
        String offlineKey = "";
        int adType = config.adzType;
        if (adType == 1) {
            offlineKey = "int_api_offline_control";
        } else if (adType == 4) {
            offlineKey = "rv_api_offline_control";
        }
        if (TextUtils.isEmpty(offlineKey)) {
            return false;
        }
        String canOfflineControl = config.customParams.get(offlineKey);
        if (!TextUtils.isEmpty(canOfflineControl) && canOfflineControl.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Repeat platforms are the non-bidding ones whose ensure is not 1; only these take part in the
     * price chain and the cache counters.
     */
    private boolean isRepeatPlat(AdapterBase adapterBase) {
        return !adapterBase.isBidding() && adapterBase.getAdPlatConfig().ensure != 1;
    }

    /**
     * Removes the entry under the key chosen in addCacheAdapter, which may be a bumped id;
     * counters are lowered only for repeat platforms.
     */
    private void removeAdapterFromCache(AdapterBase adapterBase) {
        int platId = adapterBase.getAdPlatId();
        if (adapterBase.getPlatExtraParam() != null) {
            platId = adapterBase.getPlatExtraParam().getPlatID();
        }
        cacheAdapters.remove(platId);
        if (isRepeatPlat(adapterBase)) {
            boolean isExplore = isExplorePlat(adapterBase);
            Map<Integer, PlatPriceConfig> platPriceConfigs = isExplore ? mExplorePlatConfigs : mFloorPlatConfigs;
            // Price configs are keyed by the raw platform id, not by the bumped cache key.
            PlatPriceConfig config = platPriceConfigs.get(adapterBase.getAdPlatId());
            if (config != null) {
                countCache(config, false);
            }
            if (isExplore) {
                mExploreCacheCount--;
            }
        }
    }

    /**
     * 重复请求
     */
    private void repeatRequestFail(AdapterBase adapterBase, PlatPriceConfig config, boolean isDau) {
        // Handles a failure when no show happened meanwhile. Starting from reLoadTime 0, the floor
        // is multiplied by the down rate on each failure until getMaxReqFailTimes failures, then
        // one request goes out at floor 0. Example: floor 10, rate 0.8, max 2: 10 fails and gives
        // 8, 8 fails and gives 6.4, and when 6.4 fails the floor becomes 0 and the counter resets.
        if (isDau && exceedMaxCache()) {
            log("超过最大缓存限制 不发起探价组请求");
            requestingAdapters.remove(adapterBase.getAdPlatId());
            return;
        }
        PlatExtraParam platExtraParam = adapterBase.getPlatExtraParam();
        // A floor-0 request failed too. An explore platform hands over to the next explore
        // platform at its config price; the removal comes after that call, so the failing platform
        // is still in requestingAdapters and is skipped. A floor platform retries after a delay of
        // 30 s times the failure count: 30 s, 60 s, 90 s.
        if (platExtraParam != null && platExtraParam.getMaxFloorPrice() == 0) {
            if (isDau) {
                requestNewExplorePlat(1, adapterBase.getAdPrice());
                requestingAdapters.remove(adapterBase.getAdPlatId());
            } else {
                log("发起间隔请求 " + adapterBase.getAdPlatId());
                adapterBase.reLoadTime++;
                adapterBase.reLoad(adapterBase.reLoadTime * 30 * 1000);
            }
            return;
        }
        if (adapterBase.reLoadTime >= config.getMaxReqFailTimes()) {
            log("达到最大失败 发起底价0请求 " + adapterBase.getAdPlatId());
            adapterBase.reLoadTime = 0;
            platExtraParam.setMaxFloorPrice(0);
            adapterBase.reLoad(0);
        } else if (adapterBase.reLoadTime < config.getMaxReqFailTimes()) {
            log("小于最大失败 发起向下探价" + adapterBase.getAdPlatId());
            adapterBase.reLoadTime++;
            platExtraParam.setMaxFloorPrice(platExtraParam.getMaxFloorPrice() * config.getDownExploreRate());
            adapterBase.reLoad(0);
        }
    }

    /**
     * 已缓存的情况 重复请求
     */
    private void repeatRequestSuccess(AdapterBase adapterBase, PlatPriceConfig platPriceConfig, boolean isExploreGroup) {
        // Handles a fill when no show happened meanwhile: the same platform is asked again above
        // its fill price, so a fill at 3.0 with up rate 1.2 gives a floor of 3.6. For the explore
        // group, the group cap ends the chain, and a full platform passes it to the next explore
        // platform at mExploratoryPrice.
        if (isExploreGroup) {
            if (!exceedMaxCache()) {
                if (!exceedPlatCache(platPriceConfig)) {
                    startNewAdapterRequest(platPriceConfig, adapterBase.getAdPrice() * platPriceConfig.getUpExploreRate(), true);
                    return;
                } else {
                    requestNewExplorePlat(0, 0);
                }
            }
            requestingAdapters.remove(adapterBase.getAdPlatId());
        } else {
            // Floor group: after a fill it always uses up explore, even for a platform whose cache
            // was empty before.
            if (!exceedPlatCache(platPriceConfig)) {
                startNewAdapterRequest(platPriceConfig, adapterBase.getAdPrice() * platPriceConfig.getUpExploreRate(), true);
            } else {
                requestingAdapters.remove(adapterBase.getAdPlatId());
            }
        }
    }

    /**
     * 初始化平台调用
     */
    private void requestAdapters() {
        // Offline out platforms are requested at once; all the others wait for
        // NetworkTaskManager's time task, registered under this controller's toString.
        log(" requestAdapters:" + AdType);
        requestOfflineAdaptersOutPlat();
        NetworkTaskManager.getInstance().addTimeTask(this.toString(), new NetworkTaskManager.TimeTaskListener() {

            @Override
            public void taskTimeDown() {
                log(" net controller time down :");
                // Bid setup runs before the out, floor and explore requests.
                setRequestBid();
                requestAdaptersOutPlat();
                // On first load the floor group starts at floor 0.
                requestFloorAdapters(true);
                requestExploreAdapters();
            }
        });
    }

    /**
     * 超时平台逻辑
     */
    private void requestAdaptersOutPlat() {
        if (outPlatAdapters.isEmpty()) {
            return;
        }
        log("requestAdaptersOutPlat ");
        // Each out adapter is requested with handle(0) only if canNormalRequestAd allows it.
        for (Map.Entry<Integer, AdapterBase> entry : outPlatAdapters.entrySet()) {
            AdapterBase adapterBase = entry.getValue();
            if (canNormalRequestAd(adapterBase)) {
                log("requestAdaptersOutPlat platId " + adapterBase.getAdPlatId());
                adapterBase.handle(0);
            }
        }
    }

    private void requestExploreAdapters() {
        if (mExplorePlatConfigs == null || mExplorePlatConfigs.isEmpty()) {
            return;
        }
        PlatPriceConfig priceConfig = null;
        // Starts a single explore chain, on the last shown platform if it is still in the explore
        // group, or else on the first by priority. With a stored price the floor is that price
        // times the up rate, with up explore; with none it is the config price. Example: stored
        // 1.5 and rate 1.2 give 1.8.
        if (mExplorePlatConfigs.containsKey(mLastShowPlatId)) {
            priceConfig = mExplorePlatConfigs.get(mLastShowPlatId);
        } else {
            priceConfig = mExplorePlatConfigs.values().iterator().next();
        }
        startNewAdapterRequest(priceConfig, mExploratoryPrice > 0 ?
                        mExploratoryPrice * priceConfig.getUpExploreRate() : priceConfig.getConfig().price,
                mExploratoryPrice > 0);
    }

    /**
     * 底价平台第一次开启 底价为0
     */
    private void requestFloorAdapters(boolean isBelow0) {
        // Starts one request for each floor platform that has no request in flight and has room
        // under its cap. isBelow0 true uses floor 0 (first load); false uses mExploratoryPrice
        // (config reset). Up explore is off in both cases.
        if (mFloorPlatConfigs == null) {
            return;
        }
        for (Map.Entry<Integer, PlatPriceConfig> entry : mFloorPlatConfigs.entrySet()) {
            PlatPriceConfig priceConfig = entry.getValue();
            if (requestingAdapters.containsKey(entry.getKey()) || exceedPlatCache(priceConfig)) {
                continue;
            }
            startNewAdapterRequest(priceConfig, isBelow0 ? 0 : mExploratoryPrice, false);
        }
    }

    /**
     * Starts a request for the first explore platform, in priority order, that has no request in
     * flight and room in its own cache, then stops. type 0 uses mExploratoryPrice and ignores
     * exceedPrice, -1 uses exceedPrice, and any other value (1 here) uses the config price. Every
     * type except 1 turns on up explore.
     */
    private void requestNewExplorePlat(int type, double exceedPrice) {
        if (mExplorePlatConfigs == null) {
            return;
        }
        for (Map.Entry<Integer, PlatPriceConfig> entry : mExplorePlatConfigs.entrySet()) {
            if (requestingAdapters.containsKey(entry.getKey()) || exceedPlatCache(entry.getValue())) {
                continue;
            }
            double price;
            if (type == 0) {
                price = mExploratoryPrice * entry.getValue().getUpExploreRate();
            } else if (type == -1) {
                price = exceedPrice * entry.getValue().getUpExploreRate();
            } else {
                price = entry.getValue().getConfig().price;
            }
            startNewAdapterRequest(entry.getValue(), price, type != 1);
            break;
        }
    }

    /**
     * 请求离线超时平台
     */
    private void requestOfflineAdaptersOutPlat() {
        if (offlineOutPlatAdapters.isEmpty()) {
            return;
        }
        log("requestOfflineAdaptersOutPlat ");
        for (Map.Entry<Integer, AdapterBase> entry : offlineOutPlatAdapters.entrySet()) {
            AdapterBase adapterBase = entry.getValue();
            if (canNormalRequestAd(adapterBase)) {
                log("requestOfflineAdaptersOutPlat platId " + adapterBase.getAdPlatId());
                adapterBase.handle(0);
            }
        }
    }

    /**
     * Clears the up-explore flag once a request has ended, whether it filled or failed.
     */
    private void resetAdapterUpStatus(AdapterBase adapterBase) {
        PlatExtraParam platExtraParam = adapterBase.getPlatExtraParam();
        if (platExtraParam != null) {
            platExtraParam.setUpExplore(false);
        }
    }

    /**
     * Only positive prices replace the value, and nothing is stored to SharedPreferences here;
     * onAdStarted does that.
     */
    private void saveMaxFloorPrice(double maxFloorPrice) {
        if (maxFloorPrice > 0) {
            mExploratoryPrice = maxFloorPrice;
        }
    }

    private void saveShowPlatParam(double price, int platId) {
        SharedPreferencesUtil.getInstance().setString(AdType + LAST_SHOW_PLAT_PRICE, price + "");
        SharedPreferencesUtil.getInstance().setInt(AdType + LAST_SHOW_PLAT_ID, platId);
    }

    /**
     * Both config lists are copied before use. With a null config both lists are empty, so all
     * price configs are dropped and all out adapters are stopped. Stale out adapters are stopped
     * before the new ones are added or reconfigured, and bid config comes last.
     */
    private void setRequestAdAdapter() {
        List<AdPlatConfig2> tempConfigs = new ArrayList<>();
        List<AdPlatConfig2> outPlatTempConfigs = new ArrayList<>();
        if (config != null) {
            tempConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig2>(
                    config.adPlatDistribConfigs));
            outPlatTempConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig2>(
                    config.outAdPlatDistribConfigs));
        }
        addNewPlatAdapter(tempConfigs);
        stopOldOutPlatAdapter(outPlatTempConfigs);
        stopOldOfflineOutPlatAdapter(outPlatTempConfigs);
        addOutPlatAdapter(outPlatTempConfigs);
        addOfflineOutPlatAdapter(outPlatTempConfigs);
        setBidConfig();
    }

    /**
     * Gives the showing adapter the highest price among the other cached ads as its second price.
     * The backup is the highest price from ads with a different getPriceAdzPlat, or the backup of
     * a same-group max-plat ad. Example: cached 3 (same group, not max-plat) and 2 (other group)
     * give second 3 and backup 2. A "maxbid_report" value other than 1 sets both to 0.
     */
    private void setShowAdapterSecondPrice(AdapterBase adapterBase) {
        if (adapterBase == null) {
            return;
        }
        long maxBidReport = CommonUtils.toLong(config.customParams.get("maxbid_report"), 1);
        if (maxBidReport != 1) {
            adapterBase.setMaxSecondPrice(0);
            adapterBase.setMaxSecondPriceBackUp(0);
            return;
        }
        int platId = adapterBase.getAdPlatId();
        double secondPrice = 0, secondPriceBackup = 0;
        int priceAdzPlat = adapterBase.getPriceAdzPlat();
        // For a max-id platform, the adapter's own second-price fields are the starting values.
        if (AdPlatRegistry.getInstance().isMaxId(platId)) {
            secondPrice = adapterBase.second_max_bid_price;
            secondPriceBackup = adapterBase.second_max_bid_price_backup;
        }
        for (AdapterBase adapterBase1 : cacheAdapters.values()) {
            if (adapterBase1 == null || adapterBase == adapterBase1) {
                continue;
            }
            double price = adapterBase1.getAdPrice();
            secondPrice = Math.max(secondPrice, price);
            if (adapterBase1.getPriceAdzPlat() != priceAdzPlat) {
                secondPriceBackup = Math.max(secondPriceBackup, price);
            } else {
                if (adapterBase1.isMaxPlat()) {
                    secondPriceBackup = Math.max(secondPriceBackup, adapterBase1.second_max_bid_price_backup);
                }
            }
        }
        // Other slots in the shared cache pool of the current show code can raise both values,
        // unless the scene checks exclude their kind; this slot and empty codes are skipped.
        String currentShowAdsCode = AdsShowManager.getInstance().getCurrentShowAdsCode(config.adzCode);
        HashSet<String> videoSharedCachePoolCode = AdConfigManager.getInstance().getIntVideoSharedCachePoolCode(currentShowAdsCode);
        if (videoSharedCachePoolCode != null) {
            boolean isDisableVideo = TextUtils.equals(currentShowAdsCode, "INTERSTITAL") && !AdConfigManager.getInstance().currentSceneCanVideoAllToIn1(0);
            boolean isDisableInt = TextUtils.equals(currentShowAdsCode, "VIDEO") && !AdConfigManager.getInstance().currentSceneCanIntAllToVideo1();
            log(" setShowAdapterSecondPrice isDisableVideo " + isDisableVideo + " isDisableInt " + isDisableInt);
            for (String adzCode : videoSharedCachePoolCode) {
                if (TextUtils.equals(adzCode, config.adzCode) || TextUtils.isEmpty(adzCode)) {
                    continue;
                }

                if (isDisableInt && adzCode.contains("INTERSTITAL")) {
                    continue;
                } else if (isDisableVideo && adzCode.contains("VIDEO")) {
                    continue;
                }
                // Each other slot's values come from getIntVideoSecondPrice, read here under the
                // keys that method fills.
                HashMap<String, Double> videoSecondPrice = AdConfigManager.getInstance().getIntVideoSecondPrice(adapterBase, adzCode);
                if (videoSecondPrice == null || videoSecondPrice.isEmpty()) {
                    continue;
                }
                secondPrice = Math.max(CommonUtils.toDouble(videoSecondPrice.get("second_price_max"), 0), secondPrice);
                secondPriceBackup = Math.max(CommonUtils.toDouble(videoSecondPrice.get("second_price_backup"), 0), secondPriceBackup);
            }
        }
        adapterBase.setMaxSecondPrice(secondPrice);
        adapterBase.setMaxSecondPriceBackUp(secondPriceBackup);
        log("setShowAdapterSecondPrice maxSecondPrice " + secondPrice + " maxSecondPriceBackUp " + secondPriceBackup);
    }

    /**
     * Each step of the chain creates a new adapter object, which replaces any entry for the
     * platform in requestingAdapters. hasAdShow is cleared so that only a show after this request
     * marks it.
     */
    private void startNewAdapterRequest(PlatPriceConfig platPriceConfig, double floorPrice, boolean isUpExplore) {
        AdPlatConfig2 config = platPriceConfig.getConfig();
        Class<?> adapterClass = getAdapterClass(config.platId);
        if (adapterClass == null) {
            log("addOutPlatAdapter 无此适配器 : " + config.platId);
            return;
        }
        AdapterBase adapter = newDAUAdsdapter(adapterClass, config);
        if (adapter == null) {
            return;
        }
        int platId = platPriceConfig.getConfig().platId;
        log("开始请求 " + platId + " 设置底价 " + floorPrice);
        platPriceConfig.setHasAdShow(false);
        requestingAdapters.put(platId, adapter);
        adapter.setReqOutTime(skipOutTime);
        // The floor price and up-explore flag reach the adapter through a new PlatExtraParam,
        // which repeatRequestFail later changes in place.
        PlatExtraParam platExtraParam = new PlatExtraParam();
        platExtraParam.setMaxFloorPrice(floorPrice);
        platExtraParam.setUpExplore(isUpExplore);
        adapter.setPlatExtraParam(platExtraParam);
        adapter.handle(0);
    }

    /**
     * The adapter is removed from the cache before isLoaded is checked, so an entry that is no
     * longer loaded cannot be picked again; show() then recurses until an ad shows or the cache is
     * empty.
     */
    private void startShow(AdapterBase adapter, ShowCallback isShow) {
        removeAdapterFromCache(adapter);
        if (adapter.isLoaded()) {
            mShowAdapter = adapter;
            // The callback gets the price before the ad starts showing.
            isShow.onAdSuccessShow(adapter.getAdPrice());
            adapter.addFullScreenView();
            setShowAdapterSecondPrice(adapter);
            adapter.startShowAd();
            if (cacheAdapters.isEmpty()) {
                // setVideoStateCallBack does nothing in this class; it is called when the cache
                // has just become empty.
                setVideoStateCallBack();
            }
        } else {
            log("startShow show next ");
            // Reloads ensure ads, and floor-group ads with no request in requestingAdapters.
            // Explore ads are replaced only through the rotation.
            if (adapter.getAdPlatConfig().ensure == 1 ||
                    (!isExplorePlat(adapter) && !requestingAdapters.containsKey(adapter.getAdPlatId()))) {
                adapter.handle(0);
            }
            if (cacheAdapters.isEmpty()) {
                isShow.onAdFailedToShow("视频全部播放完");
            } else {
                show(isShow);
            }
        }
    }

    /**
     * 清除离线的适配器
     */
    private void stopOldOfflineOutPlatAdapter(List<AdPlatConfig2> tempConfigs) {

        // Stops and removes each offline out adapter whose platform id is not in the new out list;
        // removing through the iterator lets the map change during the walk.
        Iterator<Map.Entry<Integer, AdapterBase>> it = offlineOutPlatAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AdapterBase> entryTemp = it.next();
            int platIdTemp = entryTemp.getKey();
            boolean bContain = false;
            for (int i = 0; i < tempConfigs.size(); i++) {
                AdPlatConfig2 adPlatConfig = tempConfigs.get(i);
                if (platIdTemp == adPlatConfig.platId) {
                    bContain = true;
                    break;
                }
            }
            if (!bContain) {
                AdapterBase adapterBase = entryTemp.getValue();
                adapterBase.stopLoad();
                it.remove();
            }
        }
    }

    /**
     * 清除超时的适配器
     */
    private void stopOldOutPlatAdapter(List<AdPlatConfig2> tempConfigs) {
        // Stops and removes each out adapter whose platform id is not in the new out list.
        Iterator<Map.Entry<Integer, AdapterBase>> it = outPlatAdapters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AdapterBase> entryTemp = it.next();
            int platIdTemp = entryTemp.getKey();
            boolean bContain = false;
            for (int i = 0; i < tempConfigs.size(); i++) {
                AdPlatConfig2 adPlatConfig = tempConfigs.get(i);
                if (platIdTemp == adPlatConfig.platId) {
                    bContain = true;
                    break;
                }
            }
            if (!bContain) {
                AdapterBase adapterBase = entryTemp.getValue();
                adapterBase.stopLoad();
                it.remove();
            }
        }
    }

    /**
     * Only explore configs are flagged here; floor platforms with a request in flight are flagged
     * in dealCloseRotaRequest.
     */
    private void updateExploreAdShowStatus() {
        for (Integer key : requestingAdapters.keySet()) {
            log("正在请求中 " + key);
            PlatPriceConfig config = mExplorePlatConfigs.containsKey(key) ? mExplorePlatConfigs.get(key) : null;
            if (config != null) {
                config.setHasAdShow(true);
            }
        }
    }

    /**
     * Returns the best cached price. A winner that is no longer loaded is evicted, and the call
     * repeats until a loaded ad is found or the cache is empty, which returns 0. Evicted ensure
     * adapters are requested again.
     */
    public Double getBestCachePrice() {
        AdapterBase adapterBase = selectAdapter();
        if (adapterBase == null) {
            return 0.00d;
        }
        if (adapterBase.isLoaded()) {
            return adapterBase.getAdPrice();
        } else {
            removeAdapterFromCache(adapterBase);
            if (cacheAdapters.isEmpty()) {
                setVideoStateCallBack();
            }
            if (adapterBase.getAdPlatConfig().ensure == 1) {
                adapterBase.handle(0);
            }
            return getBestCachePrice();
        }
    }

    /**
     * Same calculation as setShowAdapterSecondPrice, but over every cached ad including the given
     * one, without max-id starting values or shared-pool slots. Returns null for a null adapter or
     * when "maxbid_report" is not 1.
     */
    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase adapterBase) {

        if (adapterBase == null) {
            return null;
        }
        long maxBidReport = CommonUtils.toLong(config.customParams.get("maxbid_report"), 1);
        if (maxBidReport != 1) {
            return null;
        }

        HashMap<String, Double> result = new HashMap<>();
        double secondPrice = 0, secondPriceBackup = 0;
        int priceAdzPlat = adapterBase.getPriceAdzPlat();
        for (AdapterBase adapterBase1 : cacheAdapters.values()) {
            if (adapterBase1 == null) {
                continue;
            }
            double price = adapterBase1.getAdPrice();
            secondPrice = Math.max(secondPrice, price);
            if (adapterBase1.getPriceAdzPlat() != priceAdzPlat) {
                secondPriceBackup = Math.max(secondPriceBackup, price);
            } else {
                if (adapterBase1.isMaxPlat()) {
                    secondPriceBackup = Math.max(secondPriceBackup, adapterBase1.second_max_bid_price_backup);
                }
            }
        }
        result.put("second_price_max", secondPrice);
        result.put("second_price_backup", secondPriceBackup);
        return result;
    }

    /**
     * Uses the showing adapter's own timeout when one is showing.
     */
    protected int getShowOutTime() {
        return mShowAdapter != null ? mShowAdapter.getShowOutTime() : SHOW_TIME;
    }

    /**
     * initAd runs after super.init and reads config and AdType.
     */
    @Override
    public void init(Context activity) {
        super.init(activity);
        initAd();
    }

    /**
     * True while any entry is cached, even one that no longer reports loaded; show and
     * getBestCachePrice filter those out.
     */
    public boolean isLoaded() {
        return !cacheAdapters.isEmpty();
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    /**
     * The configs are built before "cache_number" is read, and requests come last.
     */
    public void load() {
        isRequestAds = true;
        setRequestAdAdapter();
        getCustomParam();
        requestAdapters();
    }

    protected void log(String msg) {
        LogUtil.LogDByDebug(logTag + "-" + AdType + "-" + msg);
    }

    public void onAdBidPrice(AdapterBase adapter) {
        notifyBidSuccess(adapter);
    }

    /**
     * Bidding adapters go only through closeBid. Out adapters with ensure 1 reload at once with
     * the counter reset; repeat platforms restart their chain through dealCloseRotaRequest.
     */
    public void onAdClosed(AdapterBase adapter) {
        log("onAdClosed " + adapter.getAdPlatId());
        mShowAdapter = null;
        super.closeBid(adapter);
        if (!adapter.isBidding()) {
            if (adapter.getAdPlatConfig().ensure == 1 && containsOutPlat(adapter)) {
                adapter.reLoadTime = 0;
                adapter.reLoad(0);
            }
            if (isRepeatPlat(adapter)) {
                boolean isExplore = adapter.getAdPlatConfig().floorBidGroup != 1;
                Map<Integer, PlatPriceConfig> platPriceConfigs = isExplore ? mExplorePlatConfigs : mFloorPlatConfigs;
                PlatPriceConfig priceConfig = platPriceConfigs.get(adapter.getAdPlatId());
                if (priceConfig != null) {
                    dealCloseRotaRequest(adapter, priceConfig, isExplore);
                }
            }
        }
    }

    /**
     * Only adapters of type WTF go through the chain; any other type is reported to the bid logic
     * as failed. A repeat platform with no price config (dropped by a config reset) ends its
     * chain, and an explore one hands over to the next explore platform at the config price.
     * Non-repeat WTF adapters retry after 30 s times the failure count.
     */
    public void onAdFailedToLoad(AdapterBase adapter) {
        log("onAdFailedToLoad adapter " + adapter.getAdPlatId());
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            if (isRepeatPlat(adapter)) {
                resetAdapterUpStatus(adapter);
                boolean isExplore = adapter.getAdPlatConfig().floorBidGroup != 1;
                PlatPriceConfig priceConfig = (isExplore ? mExplorePlatConfigs : mFloorPlatConfigs)
                        .get(adapter.getAdPlatId());
                if (priceConfig != null) {
                    dealFailRotaRequest(adapter, priceConfig, isExplore);
                } else {
                    requestingAdapters.remove(adapter.getAdPlatId());
                    if (isExplore && !exceedMaxCache()) {
                        requestNewExplorePlat(1, adapter.getAdPrice());
                    }
                }
            } else {
                adapter.reLoadTime++;
                adapter.reLoad(adapter.reLoadTime * 30 * 1000);
            }
        } else {
            notifyBidLoadComplete(adapter, false);
        }
    }

    /**
     * mExploratoryPrice only rises here. WTF adapters enter the cache and the chain; other types
     * are cached under the raw platform id, so a second fill from the same platform replaces the
     * first.
     */
    public void onAdLoaded(AdapterBase adapter) {
        log(" onAdLoaded " + adapter.getAdPlatId() + " price " + adapter.getAdPrice());
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveMaxFloorPrice(adapter.getAdPrice());
        }
        if (adapter.getBiddingType() == AdsBidType.WTF) {
            addCacheAdapter(adapter);
            // A fill resets the failure count, so the next run of down steps starts from zero.
            adapter.reLoadTime = 0;
            if (isRepeatPlat(adapter)) {
                resetAdapterUpStatus(adapter);
                boolean isExploreGroup = isExplorePlat(adapter);
                Map<Integer, PlatPriceConfig> platPriceConfigs =
                        isExploreGroup ? mExplorePlatConfigs : mFloorPlatConfigs;
                PlatPriceConfig priceConfig = platPriceConfigs.get(adapter.getAdPlatId());
                if (isExploreGroup) {
                    // The group count rises before the chain checks the caps, so this fill already
                    // counts.
                    mExploreCacheCount++;
                }
                if (priceConfig != null) {
                    countCache(priceConfig, true);
                    dealSuccessRotaRequest(adapter, priceConfig, isExploreGroup);
                } else {
                    requestingAdapters.remove(adapter.getAdPlatId());
                    if (isExploreGroup && !exceedMaxCache()) {
                        requestNewExplorePlat(0, adapter.getAdPrice());
                    }
                }
                // The first repeat fill in this controller's life also starts a second explore
                // chain at this fill's price times the next platform's up rate: a fill at 2.0 with
                // rate 1.5 gives 3.0.
                if (!isCacheExploratoryPrice) {
                    isCacheExploratoryPrice = true;
                    if (!exceedMaxCache()) {
                        log("发起第二条探价组探价");
                        requestNewExplorePlat(-1, adapter.getAdPrice());
                    }
                }
            }
        } else {
            cacheAdapters.put(adapter.getAdPlatId(), adapter);
            notifyBidLoadComplete(adapter, true);
        }
    }

    /**
     * The shown price becomes mExploratoryPrice when it is positive, which can lower it, and is
     * saved with the platform id for the next initAd.
     */
    public void onAdStarted(AdapterBase adapter) {
        saveMaxFloorPrice(adapter.getAdPrice());
        saveShowPlatParam(adapter.getAdPrice(), adapter.getAdPlatId());
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    /**
     * Swaps in the new config and rebuilds the maps. If load has run, idle out adapters are
     * requested and the floor group restarts at mExploratoryPrice; explore chains are not
     * restarted here.
     */
    @Override
    public void reSetConfig(AdzConfig temConfig) {
        log("reSetConfig " + temConfig);
        config = temConfig;
        setRequestAdAdapter();
        if (isRequestAds) {
            requestAdaptersOutPlat();
            requestOfflineAdaptersOutPlat();
            requestFloorAdapters(false);
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    /**
     * The highest price wins. On a tie the lower getAdPriority wins, and between two non-bidding
     * ads with the same priority the lower showNumPercent wins. Example: A at 2.0 with priority 3
     * and B at 2.0 with priority 1 gives B. Offline-config ads are skipped when the network status
     * is true and offline control is on, so the result can be null.
     */
    @Override
    public AdapterBase selectAdapter() {
        log("selectAdapter ");
        Iterator<Integer> temIt = cacheAdapters.keySet().iterator();
        AdapterBase adapterBase = null;
        double hightPrice = 0;
        while (temIt.hasNext()) {
            AdapterBase adapterTemp = cacheAdapters.get(temIt.next());
            if (isOfflineAdPlatDistribConfig(adapterTemp.getAdPlatConfig())
                    && NetworkTaskManager.getInstance().getNetStatus()
                    && isOfflineControl()) {
                continue;
            }
            double currentPrice = adapterTemp.getAdPrice();
            log(" selectAdapter adapter " + adapterTemp.getAdPlatId() + " price " + currentPrice);
            if (currentPrice > hightPrice || (currentPrice == hightPrice && (adapterBase == null || adapterTemp.getAdPriority() < adapterBase.getAdPriority()
                    || (!adapterTemp.isBidding() && !adapterBase.isBidding()
                    && adapterTemp.getAdPriority() == adapterBase.getAdPriority()
                    && adapterTemp.getShowNumPercent() < adapterBase.getShowNumPercent())))) {
                adapterBase = adapterTemp;
                hightPrice = currentPrice;
            }
        }
        return adapterBase;
    }

    protected void setVideoStateCallBack() {
    }

    /**
     * With an empty cache neither callback is called.
     */
    public void show(ShowCallback isShow) {
        if (!cacheAdapters.isEmpty()) {
            AdapterBase adapter = selectAdapter();
            if (adapter != null) {
                startShow(adapter, isShow);
            } else {
                isShow.onAdFailedToShow("无可展示广告");
            }
        }
    }

    /**
     * onAdSuccessShow gets the price before startShowAd. onAdFailedToShow fires when every cached
     * ad has turned out unloaded, or when selectAdapter skips every entry.
     */
    public interface ShowCallback {
        void onAdSuccessShow(double bidPrice);

        void onAdFailedToShow(String adError);
    }
}
