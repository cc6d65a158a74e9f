/*
 * Runs waterfall ad loading for one ad zone, requesting platform adapters group by group, and
 * merges the results with a separate bidding flow that the base controller tracks. Configuration
 * arrives through reSetConfig as a pending value, and requestAdapters or load applies it by
 * rebuilding three adapter maps: grouped waterfall adapters, online out-platform adapters and
 * offline out-platform adapters. Loaded waterfall ads collect in a price-sorted map, and
 * isRequestComplete decides when a group is finished and whether to move on to the next group.
 * When a show is requested, show compares the best ready waterfall ad with the bid winner and
 * reports second prices to the shown adapter. All timeouts and retries are posted to a main-looper
 * Handler, so the runnables and the state they touch run on the main thread.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.synovan.adapters.AdapterBase;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.AdsShowManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.NetworkTaskManager;
import com.utils.AdsBidType;
import l1.AdPlatConfig2;
import l1.AdzConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Entries in waterfallAdapters are keyed by each adapter's priority percent, and selectAdapter
 * reads the group back as the key divided by 100. The canRequest flag is false while a group is in
 * flight and true once a round has settled.
 */
public class AdsGroupController extends AdController{
    String tag = "DAUGroupController";
    /**
     * A skip list keeps the keys in ascending order, so selectAdapter starts from the lowest key.
     * A second adapter that loads with an equal key replaces the first one.
     */
    ConcurrentSkipListMap<Double, AdapterBase> waterfallAdapters = new ConcurrentSkipListMap<>();                     // rota 的价格列表
    HashMap<Integer, AdapterBase> allAdapters = new HashMap<>();        // 所有配置的广告平台的适配器
    /**
     * Holds only the adapters of the group being requested. isRequestComplete checks this map, and
     * it is cleared once a group finishes.
     */
    Map<Integer, AdapterBase> currentGroupAdapters = new ConcurrentHashMap<>();      // 当前请求组的适配器
    RequestTask requestTask;    // 隔开每次请求
    boolean canRequest = true;
    /**
     * Recorded when group 1 starts. Later groups compare against it so that a whole round, not
     * each group, is limited by requestTimeout.
     */
    long groupStartTime = System.currentTimeMillis();
    int requestTimeout;         // 请求超时时间
    int delayRequestTime = 3000;
    int interRequestInterval;
    /**
     * Created in initAd only when config is non-null. Every schedule call in this class posts
     * through it.
     */
    public Handler mHandler;
    int currentGroup = 1;
    int defaultShowOutTime = 4000;
    int showTimeout;
    HashMap<Integer, AdapterBase> outPlatAdapters = new HashMap<>();
    HashMap<Integer, AdapterBase> offlineOutPlatAdapters = new HashMap<>();
    /**
     * Becomes true once load() runs. For adzType 1, reportPlatformRequest only restarts requests
     * when this flag is set.
     */
    private volatile boolean isRequestAds = false;

    /**
     * Replaces any pending retry with a single one, so repeated calls never stack several delayed
     * requests.
     */
    private void DelayRequest(){
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, interRequestInterval);
    }

    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops a queued delayed retry before requesting now, so the same round is not started
            // twice.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Retries only when no ad of this controller's own waterfall is cached and no group is
            // in flight. Cached out-platform ads alone do not block the retry.
            if (!isWaterfallLoaded() && canRequest) {
                requestAdapters();
            }
        }
    };
    // 每次分组都有一个超时
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted showTimeout + 2000 ms after a group is dispatched. It forces a completion
            // check even if some adapters in the group never reported back.
            checkRequestComplete();
        }
    };

    // 控制展示超时的 runnable
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Show timeout: the adapter being shown is told it timed out, and for the NATIVE_OVER
            // zone it is also closed. Clearing mShowAdapter lets later requests and the waterfall
            // use that adapter again.
            if(mShowAdapter != null) {
                mShowAdapter.getAdPlatId();
                mShowAdapter.notifyShowTimeOut();
                if (config != null && TextUtils.equals("NATIVE_OVER", config.adzCode)){
                    mShowAdapter.notifyCloseAd();
                }
                mShowAdapter = null;
            }
        }
    };

    private void addNewPlatAdapter(List<AdPlatConfig2> adPlatDistribConfigs){
        // Platforms with no adapter class are skipped. An existing adapter is kept and given the
        // new config. Otherwise one is built with newDAUAdsdapter, which returns null in this
        // class, so only an overriding subclass adds new adapters.
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            AdPlatConfig2 configi = adPlatDistribConfigs.get(i);
            int platId = configi.platId;
            Class<?> clz = getAdapterClass(platId);

            if (clz == null){
                continue;
            }
            if (allAdapters.containsKey(platId)) {
                AdapterBase adapterN = allAdapters.get(platId);

                if (config != null && adapterN != null){
                    adapterN.reSetConfig(config, configi);
                    allAdapters.put(platId, adapterN);
                }
            }else {
                AdapterBase adapterN = newDAUAdsdapter(clz, configi);
                if (null != adapterN) {
                    allAdapters.put(platId, adapterN);
                }
            }
        }
    }


    private void addOfflineOutPlatAdapter(){
        // Offline out-platform configs come from the same outAdPlatDistribConfigs list as the
        // online ones. isOfflineAdPlatDistribConfig splits them between offlineOutPlatAdapters and
        // outPlatAdapters.
        List<AdPlatConfig2> aDistribC = new ArrayList<>();
        if (config != null) {
            aDistribC = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        // The map is emptied only when the out-platform list is empty. Otherwise existing entries
        // are updated in place and new platIds are added.
        if (aDistribC.size() == 0){
            offlineOutPlatAdapters.clear();
        }
        for (int i = 0; i < aDistribC.size(); i++) {
            AdPlatConfig2 configi = aDistribC.get(i);
            int platId = configi.platId;
            Class<?> clz = getAdapterClass(platId);

            if (clz == null){
                continue;
            }

            if (isOfflineAdPlatDistribConfig(configi)){
                if (offlineOutPlatAdapters.containsKey(platId)) {
                    AdapterBase adapterN = offlineOutPlatAdapters.get(platId);

                    if (adapterN != null && config != null){
                        adapterN.reSetConfig(config, configi);
                    }
                    offlineOutPlatAdapters.put(platId, adapterN);
                }else {
                    AdapterBase adapterN = newDAUAdsdapter(clz, configi);
                    if (null != adapterN) {
                        offlineOutPlatAdapters.put(platId, adapterN);
                    }
                }
            }
        }
    }

    // 外部 C2S 平台
    private void addOutPlatAdapter(){
        // Mirrors addOfflineOutPlatAdapter but keeps the configs that are not offline. These
        // adapters are requested directly by requestAdaptersOutPlat and are never grouped.
        List<AdPlatConfig2> aDistribC = new ArrayList<>();
        if (config != null) {
            aDistribC = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        if (aDistribC.size() == 0){
            outPlatAdapters.clear();
        }
        for (int i = 0; i < aDistribC.size(); i++) {
            AdPlatConfig2 configi = aDistribC.get(i);
            int platId = configi.platId;
            Class<?> clz = getAdapterClass(platId);

            if (clz == null){
                continue;
            }

            if (!isOfflineAdPlatDistribConfig(configi)){
                if (outPlatAdapters.containsKey(platId)) {
                    AdapterBase adapterN = outPlatAdapters.get(platId);

                    if (adapterN != null && config != null){
                        adapterN.reSetConfig(config, configi);
                    }
                    outPlatAdapters.put(platId, adapterN);
                }else {
                    AdapterBase adapterN = newDAUAdsdapter(clz, configi);
                    if (null != adapterN) {
                        outPlatAdapters.put(platId, adapterN);
                    }
                }
            }
        }
    }

    @Override
    public void init(Context context) {
        // The base init runs first because initAd reads the config it has prepared.
        super.init(context);
        initAd(context);
    }

    @Override
    public AdapterBase newDAUAdsdapter(Class<?> clz, AdPlatConfig2 configi) {
        return null;
    }

    private void initAd(Context context){
        if (config == null){
            return;
        }
        // Config times are in seconds and are turned into milliseconds here. For example,
        // reqOutTime 120 gives a requestTimeout of 120000.
        Double requestTir = new Double(config.reqOutTime * 1000);
        requestTimeout = requestTir.intValue();

        Double showTir = new Double(config.skipOutTime * 1000);
        showTimeout = showTir.intValue();
        // If either value is below its floor, both are replaced together. For example, skipOutTime
        // 20 gives 20000, which is under 30000, so showTimeout becomes 60000 and requestTimeout
        // becomes 300000 even when requestTimeout was already large enough.
        if(showTimeout < 30000 || requestTimeout < 100000){
            showTimeout = 60 * 1000;
            requestTimeout = 300 * 1000;
        }

        Double TI = new Double(config.reqInterTime * 1000);
        interRequestInterval = TI.intValue();
        // The retry interval never drops below 5000 ms. A reqInterTime of 3 gives 3000, which is
        // raised to 5000.
        if (interRequestInterval < 5000){
            interRequestInterval = 5000;
        }

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void reSetConfig(AdzConfig nconfig){
        // The new config is only stored as pending here. updateNewConfig swaps it in at the next
        // requestAdapters or load, so adapters are not rebuilt in the middle of a round.
        newConfig = nconfig;
        boolean a = isNoPlatConfig(config);
        boolean b = isNoPlatConfig(newConfig);
        // An immediate request happens only when the zone moves from having no platforms to having
        // some, and requests are enabled for its code. In every other case the pending config
        // waits for the next scheduled request.
        if (a && !b && AdConfigManager.getInstance().isRequestAds(newConfig.adzCode)){
            requestAdapters();
        }
    }

    private boolean isNoPlatConfig(AdzConfig nconfig){
        // A null config counts as having no platforms, so the first real config received after
        // none can trigger a request.
        if (nconfig == null){
            return true;
        }
        boolean aa = (nconfig.bidPlatVirIds.isEmpty() && nconfig.adPlatDistribConfigs.isEmpty() && nconfig.outAdPlatDistribConfigs.isEmpty());
            return aa;
    }


    // 请求所有广告，  各平台请求时间错开
    public void requestAdapters() {
        // The adapter maps are rebuilt only when a pending config was actually swapped in. Without
        // one, the current adapters and their states are reused.
        if (updateNewConfig()) {
            setRequestAdAdapter();
        }
        // Offline out-platform adapters start at once. Online out-platforms and group 1 wait for
        // the task manager to fire taskTimeDown, which is keyed by this controller's toString.
        requestOfflineOutPlat();

        NetworkTaskManager.getInstance().addTimeTask(this.toString(), new NetworkTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                requestAdaptersOutPlat();
                requestAdaptersByGroup(1, true);
            }
        });
    }

    // 手动传进来组
    public void requestAdaptersByGroup(int group, boolean isFistRequest) {
        // With no grouped adapters there is nothing to run as a waterfall, so only the bid request
        // is started.
        if (allAdapters.size() < 1) {
            setRequestBid();
            return;
        }

        // group_max is computed over every adapter, not just those in this group. It decides
        // whether a later group exists to move on to.
        currentGroup = group;
        if (group == 1) {
            groupStartTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else { // 在组之间 检测是否超时，超时就请求失败
            long now = System.currentTimeMillis();
            // If the whole round has run longer than requestTimeout, it is reported as failed and
            // a delayed retry is scheduled instead of trying further groups.
            if (now - groupStartTime > requestTimeout) {// 检测是否超时，超时了，那这次rota 算结束
                reportReqOutAdFail();

                canRequest = true;
                DelayRequest();
                return;
            }
        }

        currentGroupAdapters.clear();
        int group_total = 0;
        int group_cout = 0;
        int group_max = 1;

        Iterator<Map.Entry<Integer, AdapterBase>> iter = allAdapters.entrySet().iterator();

        requestTask = new RequestTask();

        for (; iter.hasNext(); ) {
            Map.Entry<Integer, AdapterBase> entry = iter.next();
            Integer key = entry.getKey();
            AdapterBase value = entry.getValue();
            if (value.getAdGroupId() > group_max) {
                group_max = value.getAdGroupId();
            }

            if (value.getAdGroupId() == group) {
                group_cout++;
                currentGroupAdapters.put(key, value);
                // An adapter is requested only if it is idle, has not succeeded, is not the one on
                // screen, and is allowed by canRequestApiAds.
                if (!value.getStateRequest() && !value.getStateSuccess() && value != mShowAdapter && canRequestApiAds(value.getAdPlatId(), value.getAdzConfig(), value)) {

                    boolean isRequest = false;
                    // An adapter is also skipped when a cached waterfall ad already carries the
                    // same adIdVals, so the same ad unit is not loaded twice. Adapters with an
                    // empty adIdVals are never matched this way.
                    for (Double key_p : waterfallAdapters.keySet()) {
                        AdapterBase adsbase = waterfallAdapters.get(key_p);
                        if (adsbase == null || adsbase.getAdPlatConfig() == null){
                            continue;
                        }
                        String adzCode = value.getAdPlatConfig().adIdVals;
                        if (TextUtils.isEmpty(adzCode)){
                            continue;
                        }
                        if (adzCode.equals(adsbase.getAdPlatConfig().adIdVals)){
                            isRequest = true;
                            break;
                        }
                    }
                    if (isRequest){
                        continue;
                    }
                    group_total++;
                    // The per-adapter request timeout is set to showTimeout. This is the same
                    // value, plus 2000 ms, that sizes the group deadline below.
                    value.setReqOutTime(showTimeout);
                    value.setStateStart();
                    requestTask.addAdapter(value);
                }
            }
        }

        // RequestTask starts adapters one at a time, one second apart. TimeDownRunnable then
        // bounds the whole group.
        if(group_total > 0) {
            canRequest = false;
            mHandler.post(requestTask);
            mHandler.postDelayed(TimeDownRunnable, showTimeout + 2 * 1000);
        } else {
            // The group has members but none needed a request. If this is the only adapter, or an
            // ad in the group is already loaded, the round ends here; otherwise the next group is
            // tried at once.
            if (group_cout > 0) {
                canRequest = false;
                // 如果最大组就是当前组且只有一个平台，
                // 或者这时已经有广告加载成功，
                if (group_max == currentGroup && allAdapters.size() == 1) {
                    canRequest = true;
                    currentGroupAdapters.clear();
                    if (isFistRequest) {
                        checkRequestComplete();
                    }
                } else if (groupIsLoad()) {
                    canRequest = true;
                    currentGroupAdapters.clear();
                    if (isFistRequest) {
                        checkRequestComplete();
                    }
                } else {
                    // The recursion climbs through the groups. For example, with groups 1 to 3
                    // where group 1 has only loaded adapters and no cached ad, this call moves to
                    // group 2 with the same isFistRequest value.
                    requestAdaptersByGroup(currentGroup + 1, isFistRequest);
                }
            } else {
                // No adapter belongs to this group, which can happen when group numbers skip a
                // value. The search continues while a higher group exists; once past the top group
                // the round is reported as failed and retried later.
                if (group_max > currentGroup) {
                    canRequest = false;
                    requestAdaptersByGroup(currentGroup + 1, isFistRequest);
                } else {
                    currentGroupAdapters.clear();
                    canRequest = true;

                    reportRotaRequestAdFail(groupStartTime);

                    DelayRequest();

                    if (isFistRequest) {
                        checkRequestComplete();
                    }
                }
            }
        }
    }


    // 当前组是否已经有广告加载成功
    private boolean groupIsLoad(){
        // The adapter currently on screen does not count, because its ad is being consumed rather
        // than held ready in the cache.
        boolean isLoad = false;
        for (Map.Entry<Integer, AdapterBase> adapterEntry : currentGroupAdapters.entrySet()) {
            AdapterBase adapterBase = adapterEntry.getValue();
            if (adapterBase.getStateSuccess() && adapterBase != mShowAdapter) {
                isLoad = true;
            }
        }
        return isLoad;
    }

    private boolean updateNewConfig() {
        // Consumes the pending config exactly once. A second call returns false until reSetConfig
        // stores another.
        if (newConfig != null) {
            config = newConfig;
            newConfig = null;
            return true;
        }
        return false;
    }

    private void setRequestAdAdapter() {
        List<AdPlatConfig2> aDistribC = new ArrayList<>();
        if (config != null) {
            // The distribution list is copied, so the loops below work on a snapshot of the
            // config.
            aDistribC = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
        }

        // Removal runs before addition, so adapters dropped from the config are stopped and leave
        // allAdapters before the new and retained ones are set up. setBidConfig runs last, after
        // all adapter maps are current.
        stopOldPlatAdapter(aDistribC);

        addNewPlatAdapter(aDistribC);

        addOutPlatAdapter();

        addOfflineOutPlatAdapter();

        setBidConfig();
    }

    /**
     * 停止并移除不在新配置中的平台适配器
     */
    private void stopOldPlatAdapter(List<AdPlatConfig2> aDistribC) {
        // Removal goes through the iterator, so entries can be deleted while iterating
        // allAdapters. The out-platform maps are not touched here.
        Iterator<Map.Entry<Integer, AdapterBase>> iterator = allAdapters.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<Integer, AdapterBase> entry = iterator.next();
            int oldId = entry.getKey();
            boolean isContainsPlat = false;
            for (int i = 0; i < aDistribC.size(); i++) {
                AdPlatConfig2 configi = aDistribC.get(i);
                int newid = configi.platId;
                if (oldId == newid) {
                    isContainsPlat = true;
                    break;
                }
            }
            if (!isContainsPlat) {
                AdapterBase oldAdsBase = entry.getValue();
                oldAdsBase.stopLoad();  // 调用停止函数
                iterator.remove();
            }
        }
    }

    // 每隔 1 秒依次请求一个适配器
    private class RequestTask implements Runnable {
        /**
         * A new task is built for every group request, so count starts at zero each time. An old
         * task that is still posted keeps walking its own list.
         */
        List<AdapterBase> adapters = new ArrayList<>();
        private int count = 0;

        public RequestTask() {
        }

        public void addAdapter(AdapterBase adapter) {
            adapters.add(adapter);
        }

        @Override
        public void run() {
            // Each run starts one adapter and reposts itself after 1000 ms. The task stops posting
            // once count reaches the list size. For example, three adapters are started at 0, 1
            // and 2 seconds.
            if (count < adapters.size()) {
                AdapterBase adapter = adapters.get(count);
                count++;
                if (adapter != null) {
                    adapter.handle(0);
                }
                mHandler.postDelayed(this, 1 * 1000);
            }
        }
    }

    public void show(final ShowCallback callback) {
        printPriceList();
        AdapterBase wfBestPlat = getWfReadyBestPriceAdapter();
        AdapterBase c2slist = null;
        // A bid winner whose ad is no longer loaded is discarded, and the bid state is reset,
        // before prices are compared.
        if (isBidLoadSuccess()) {
            AdapterBase bestbid = getBidWinAdapter();
            if (isAdsReady(bestbid)){
                c2slist = bestbid;
            }else {
                setWinAdapter(null);
                setBidFalse();
            }
        }

        showBestPriceAdapter(wfBestPlat, c2slist, callback);
    }

    private void showBestPriceAdapter(AdapterBase wfBestPlat, AdapterBase c2slist, ShowCallback callback){
        // With no ready waterfall ad and no bid winner, a loaded C2S bid adapter is still tried
        // before the show fails.
        if (wfBestPlat == null && c2slist == null){
            tryAdvanceShowBid(callback);
            return;
        }

        // The bid winner wins ties. For example, a bid at 2.0 against a waterfall ad at 2.0 shows
        // the bid.
        if (c2slist != null && (wfBestPlat == null || c2slist.getAdPrice() >= wfBestPlat.getAdPrice())){
            showAdsAdapter(c2slist, callback);
        }else if (c2slist != null){
            setWinAdapter(null);
            setBidFalse();
            showAdsAdapter(wfBestPlat, callback);
        }else {
            // Only a waterfall ad is ready here. GetCompareC2SPricePlat picks between it and any
            // loaded C2S bid adapter.
            AdapterBase show_c2slist = GetLoadC2SBidAdapter();
            AdapterBase bestPlat = GetCompareC2SPricePlat(show_c2slist, wfBestPlat);
            showAdsAdapter(bestPlat, callback);
        }
    }
    private void tryAdvanceShowBid(ShowCallback callback) {
        AdapterBase bestPlat = GetCompareC2SPricePlat(GetLoadC2SBidAdapter(), null);
        if (null != bestPlat) {
            showAdsAdapter(bestPlat, callback);
        } else {
            // The message carries the bid status and whether the waterfall cache is empty, for
            // diagnosing a failed show.
            callback.onAdFailedToShow("show fail wf无缓存 且 bid 无法展示/提前展示 bid status " + status
                    + " mLoadAdapters isEmpty " + waterfallAdapters.isEmpty());
        }
    }

    public interface ShowCallback{

        void onAdSuccessShow(double ecpm);
        void onAdFailedToShow(String msg);
    }


    public boolean isWaterfallLoaded(){
        if (waterfallAdapters != null && waterfallAdapters.size() > 0){
            // Only ads from grouped adapters count. Ads from online or offline out-platform
            // adapters in the map do not make this return true.
            for (Map.Entry<Double, AdapterBase> adapterEntry : waterfallAdapters.entrySet()) {
                AdapterBase adsbase = adapterEntry.getValue();

                if (!outPlatAdapters.containsKey(adsbase.getAdPlatId()) && !offlineOutPlatAdapters.containsKey(adsbase.getAdPlatId())){
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isLoaded() {
        // Unlike isWaterfallLoaded, any cached entry counts, including out-platform ones, as does
        // a successful bid or a loaded C2S bid adapter.
        return !waterfallAdapters.isEmpty() || isBidLoadSuccess() || GetLoadC2SBidAdapter() != null;
    }



    public boolean isRequestAds() {
        return isRequestAds;
    }

    public void load() {
        isRequestAds = true;
        // load rebuilds the adapters unconditionally. The updateNewConfig call inside
        // requestAdapters then finds nothing pending and does not rebuild a second time.
        updateNewConfig();

        setRequestAdAdapter();

        requestAdapters();
    }

    public void pause(){
        if (mShowAdapter != null){
            mShowAdapter.onPause();
        }
    }

    public void resume(){
        if (mShowAdapter != null){
            mShowAdapter.onResume();
        }
    }

    public void onAdBidPrice(AdapterBase adapterBase) {
        super.notifyBidAdapterLoad(adapterBase);
    }

    public void onAdLoaded(AdapterBase adapterBase) {
        // A waterfall load goes into the price map and may end the group. Bid loads go to the bid
        // flow, and out-platform C2S loads are not forwarded anywhere here.
        if (adapterBase.getBiddingType() == AdsBidType.WTF){
            waterfallAdapters.put(adapterBase.getAdPriorityPercent(), adapterBase);

            checkRequestComplete();
        }else if (!adapterBase.isOutPlatC2SShowAdapter()){
            onBidLoad(adapterBase, true);
        }
    }


    public void onAdFailedToLoad(AdapterBase adapterBase, String msg) {
        // A waterfall failure only re-checks whether the group is finished. Every non-waterfall
        // failure is reported to the bid flow, including out-platform ones.
        if (adapterBase.getBiddingType() == AdsBidType.WTF){
            checkRequestComplete();
        }else {
            onBidLoad(adapterBase, false);
        }
    }

    public void onAdClosed(AdapterBase adapterBase) {
        mShowAdapter = null;

        // An in-house bid adapter closes through the base bid flow. An out-platform C2S adapter is
        // finished directly instead.
        if (adapterBase != null && adapterBase.isBidding()){
            if (!adapterBase.isOutPlatC2SShowAdapter()){
                super.closeBid();
            }else {
                adapterBase.finish();
            }
        }
    }

    private double getLoadWfPrice(boolean isBackUp, int thriPlatId){
        // With an empty cache the competing waterfall price is 0.
        if (waterfallAdapters.isEmpty()){
            return 0;
        }
        double secondMaxReportPrice = 0;
        List<AdapterBase> adapterList = new ArrayList<>(waterfallAdapters.values());

        // In non-backup mode the result is simply the highest waterfall price. For example, ads at
        // 1.2 and 0.8 give 1.2.
        if (!isBackUp){
            for (AdapterBase adsAdapter : adapterList) {
                if (adsAdapter == null){
                    continue;
                }

                secondMaxReportPrice = Math.max(secondMaxReportPrice, adsAdapter.getAdPrice());
            }
            return secondMaxReportPrice;
        }

        // Backup mode: ads from another price platform add their own price. Ads from the same
        // platform add only their second_max_bid_price_backup, and only when isMaxPlat. For
        // example, a foreign ad at 0.5 and a same-platform isMaxPlat ad with backup 0.7 give 0.7.
        for (AdapterBase adsAdapter : adapterList) {
            if (adsAdapter == null){
                continue;
            }

            if (adsAdapter.getPriceAdzPlat() != thriPlatId){
                secondMaxReportPrice = Math.max(secondMaxReportPrice, adsAdapter.getAdPrice());
                continue;
            }

            if (adsAdapter.isMaxPlat()){
                secondMaxReportPrice = Math.max(secondMaxReportPrice, adsAdapter.second_max_bid_price_backup);
            }
        }

        return secondMaxReportPrice;
    }

    private double getLoadC2SBidOrBidSecondPrice(boolean isGetC2SPrice, boolean isBackUp, int thriPlatId, AdapterBase thriPlatAdapterBase){
        double secondMaxReportPrice = 0;

        // When asking for the C2S price, a bid round that is not requesting, loading or successful
        // contributes 0.
        if (isGetC2SPrice && !isRequestBidStatus()
                && !isLoadBidStatus()
                && !isSuccessBidAd()){
            return secondMaxReportPrice;
        }

        List<AdapterBase> adapterList;
        // The bid list is copied under its own lock and then read without holding it.
        synchronized (mBidLoadAdapters){
            adapterList = new ArrayList<>(mBidLoadAdapters);
        }

        for (AdapterBase adsAdapter : adapterList){
            if (adsAdapter == null){
                continue;
            }

            if (isGetC2SPrice && !adsAdapter.isLoaded()){
                continue;
            }

            if (adsAdapter.getAdPrice() <= 0){
                continue;
            }

            // When the waterfall wins, the adapter being priced is left out so it is not compared
            // against itself.
            if (!isGetC2SPrice && thriPlatAdapterBase == adsAdapter){ // wf 的情况下，去除竞胜平台的广告
                continue;
            }

            if (isGetC2SPrice){
                if (!adsAdapter.isRequestAndLoad()){
                    continue;
                }

                // During C2S pricing, the current bid winner is left out while the bid is loading,
                // so the result is the price it must beat.
                if (isLoadBidStatus() && adsAdapter == getBidWinAdapter()){
                    continue;
                }
            }

            // Non-backup mode returns the price of the first adapter that qualifies, in list
            // order, not the highest price in the list.
            if (!isBackUp){
                return adsAdapter.getAdPrice();
            }else {
                // Backup mode returns on the first adapter from another price platform.
                // Same-platform isMaxPlat adapters met before it add their backup second price.
                if (adsAdapter.getPriceAdzPlat() != thriPlatId){
                    return Math.max(secondMaxReportPrice, adsAdapter.getAdPrice());
                }

                if (adsAdapter.isMaxPlat()){
                    secondMaxReportPrice = Math.max(secondMaxReportPrice, adsAdapter.second_max_bid_price_backup);
                }
            }
        }
        return secondMaxReportPrice;
    }

    private double getMaxSecondPriceBackUp(int thriplatId, int thriAdzArt, AdapterBase thriPlatAdapterBase, boolean isNewCall){
        double showPlatJhSecondBidPriceBackUpVal = 0; // 展示平台自身的 backUp 竞败价格
        // Only adapters whose platId isMaxId supplies their own backup losing price. Every other
        // adapter starts from 0.
        if (AdPlatRegistry.getInstance().isMaxId(thriplatId)) {
            showPlatJhSecondBidPriceBackUpVal = (thriPlatAdapterBase).second_max_bid_price_backup;
        }

        // 计算 wf 中最大的值
        double secondWfPriceBackUp = getLoadWfPrice(true, thriAdzArt);
        boolean isGetC2SPrice; // 分情况，分为 wf 胜出的情况，c2s 胜出的情况
        // For a new call (pricing for the shared cache), C2S prices are used unless the bid
        // already failed or succeeded. For the shown adapter, a bidding adapter uses them only if
        // it is an out-platform C2S adapter, and a waterfall adapter uses them unless the bid
        // failed.
        if (isNewCall){
            isGetC2SPrice = isBidFail() || isBidLoadSuccess() ? false : true;
        }else {
            if (thriPlatAdapterBase.isBidding()){
                isGetC2SPrice = thriPlatAdapterBase.isOutPlatC2SShowAdapter();
            }else {
                isGetC2SPrice = isBidFail() ? false : true;
            }
        }

        // 计算竞价中其他的价格
        double secondBidPriceBackUp = getLoadC2SBidOrBidSecondPrice(isGetC2SPrice, true, thriAdzArt, thriPlatAdapterBase);

        log(" getMaxSecondPriceBackUp platId " + thriplatId
                + " adzPlat " + thriAdzArt
                + " getC2SPrice " + isGetC2SPrice
                + " showPlatJhSecondBidPriceBackUp " + showPlatJhSecondBidPriceBackUpVal
                + " secondWfPriceBackUp " + secondWfPriceBackUp
                + " secondBidPriceBackUp " + secondBidPriceBackUp);


        // The result is the largest of the three candidates. For example, 0, 0.7 and 0.4 give 0.7.
        return Math.max((Math.max(showPlatJhSecondBidPriceBackUpVal, secondWfPriceBackUp)), secondBidPriceBackUp);
    }

    private double getMaxSecondPrice(int thriplatId, int thriAdzArt, AdapterBase thriPlatAdapterBase, boolean isNewCall){
        double showPlatJhSecondBidPriceVal = 0; // 展示平台自身的竞败价格
        // Same flow as getMaxSecondPriceBackUp, but it uses second_max_bid_price and the
        // non-backup waterfall and bid prices.
        if (AdPlatRegistry.getInstance().isMaxId(thriplatId)) {
            showPlatJhSecondBidPriceVal = (thriPlatAdapterBase).second_max_bid_price;
        }

        // 计算 wf 中最大的值
        double secondWfPrice = getLoadWfPrice(false, thriAdzArt);
        boolean isGetC2SPrice; // 分情况，分为 wf 胜出的情况，c2s 胜出的情况
        if (isNewCall){
            isGetC2SPrice = isBidFail() || isBidLoadSuccess() ? false : true;
        }else {
            if (thriPlatAdapterBase.isBidding()) {
                isGetC2SPrice = thriPlatAdapterBase.isOutPlatC2SShowAdapter();
            } else {
                isGetC2SPrice = isBidFail() ? false : true;
            }
        }
        // 计算竞价中其他的价格
        double secondBidPrice = getLoadC2SBidOrBidSecondPrice(isGetC2SPrice, false, thriAdzArt, thriPlatAdapterBase);

        log(" getMaxSecondPrice platId " + thriplatId
                + " adzPlat " + thriAdzArt
                + " getC2SPrice " + isGetC2SPrice
                + " showPlatJhSecondBidPrice " + showPlatJhSecondBidPriceVal
                + " secondWfPrice " + secondWfPrice
                + " secondBidPrice " + secondBidPrice);

        return Math.max((Math.max(showPlatJhSecondBidPriceVal, secondWfPrice)), secondBidPrice);
    }

    // 返回 wf 与 bid 中可展示广告的最高价格
    public double getBestCachePrice(){
        printPriceList();

        // A stale bid winner is dropped here, just as in show, so the price returned matches what
        // show would display.
        if (isBidLoadSuccess()) {
            AdapterBase bidAdsBase = getBidWinAdapter();
            AdapterBase bestPlat = getWfReadyBestPriceAdapter();

            if (isAdsReady(bidAdsBase)){
                return bestPlat == null ? bidAdsBase.getAdPrice() : Math.max(bestPlat.getAdPrice(), bidAdsBase.getAdPrice());
            }else {
                setWinAdapter(null);
                setBidFalse();
                if (null == bestPlat) {
                    // With nothing left to show, setVideoStateCallBack runs before returning 0.
                    setVideoStateCallBack();
                    return 0;
                } else {
                    return bestPlat.getAdPrice();
                }
            }
        }

        AdapterBase show_c2slist = GetLoadC2SBidAdapter();
        AdapterBase bestPlat = getWfReadyBestPriceAdapter();

        // Without a successful bid, the loaded C2S bid adapter and the best waterfall ad are
        // compared, and whichever exists gives the price.
        if (null == show_c2slist && null == bestPlat) {
            setVideoStateCallBack();
            return 0;
        } else if (null == show_c2slist) {
            return bestPlat.getAdPrice();
        } else if (null == bestPlat) {
            return show_c2slist.getAdPrice();
        } else {
            return Math.max(bestPlat.getAdPrice(), show_c2slist.getAdPrice());
        }
    }

    @Override
    public void checkRequestComplete() {
        // The group may still be pending; prices are compared only once isRequestComplete reports
        // the round as settled.
        if (isRequestComplete()) {
            selectSuccessShowAd();
        }
    }

    // 比较 wf 与 bid 竞胜广告的价格，回传竞价结果
    private void selectSuccessShowAd(){
        // This runs only when no group is in flight and the bid flow has reached a final state.
        // Otherwise the comparison waits for a later call.
        if (canRequest &&
                (isSuccessBidAd() || isNoBid() || isBidFail() || isLoadFail())){
            int bidPlatId = -1;
            double bidPrice = 0;
            AdapterBase bidWinAdapter = null;
            AdapterBase wfBestPlat;
            double wfPrice;
            int wfPlatId;
            // A non-empty cache can still produce no best ad, for example when each entry is an
            // offline ad excluded by selectAdapter. That case is treated as a waterfall price of 0
            // on platform -1.
            if (!waterfallAdapters.isEmpty()) {
                wfBestPlat = getWfReadyBestPriceAdapter();
                if (wfBestPlat != null) {
                    wfPrice = wfBestPlat.getAdPrice();
                    wfPlatId = wfBestPlat.getAdPlatId();
                } else {
                    setVideoStateCallBack();
                    wfPlatId = -1;
                    wfPrice = 0;
                }
            } else {
                wfPlatId = -1;
                wfPrice = 0;
                wfBestPlat = null;
            }

            if (isSuccessBidAd()) {
                bidWinAdapter = getBidWinAdapter();
                if (bidWinAdapter != null) {
                    bidPrice = bidWinAdapter.getAdPrice();
                    bidPlatId = bidWinAdapter.getAdPlatId();
                }
            }

            // The bid must strictly beat the waterfall. For example, bid 2.0 against waterfall 1.5
            // wins, and 1.5 is recorded as its losing price if that is above the one already
            // stored.
            if (bidWinAdapter != null && bidPrice > wfPrice) {
                if (wfPrice > bidWinAdapter.getLosePrice()) {
                    bidWinAdapter.setLosePrice(wfPrice);
                    bidWinAdapter.setLosePlat(wfPlatId);
                }
                loadRealWinBid(bidWinAdapter);
                if (config != null) {
                    AdsManager.getInstance().ecpmCallBack(config.adzType, bidPrice);
                }
            } else {
                // A losing bid is told the waterfall price and its state is reset. The waterfall
                // ad records the bid price and platform as the price it beat.
                if (isSuccessBidAd()) {
                    notifyBidResult(false, wfPrice);
                    setBidFalse();
                }
                if (wfBestPlat != null) {
                    wfBestPlat.setLosePrice(bidPrice);
                    wfBestPlat.setLosePlat(bidPlatId);
                }
                if (config != null) {
                    AdsManager.getInstance().ecpmCallBack(config.adzType, wfPrice);
                }
            }
        }
    }

    // check all insCache data status
    private boolean isRequestComplete() {
        boolean success = false;

        // An empty group map means no group is in flight. The round counts as complete, and if
        // nothing is cached or on screen a delayed retry is queued.
        if (currentGroupAdapters.isEmpty()) {
            canRequest = true;
            if (mShowAdapter == null && !isLoaded() && canRequest){
                mHandler.removeCallbacks(DelayRequestAdRunnable);
                mHandler.postDelayed(DelayRequestAdRunnable, interRequestInterval);
            }
            return true;
        }

        boolean isLoadOver = true;

        int successNum = 0;

        for (Map.Entry<Integer, AdapterBase> adapterEntry : currentGroupAdapters.entrySet()) {
            AdapterBase adapterBase = adapterEntry.getValue();

            // success also counts the adapter on screen, so it can make this method return true
            // while other group members are still loading.
            if (adapterBase.getStateSuccess()) {
                success = true;
            }

            if (adapterBase != mShowAdapter && adapterBase.getStateSuccess()) {
                // A successful adapter that its own callback did not add to the cache is added
                // here, keyed by its priority percent.
                if (!waterfallAdapters.containsKey(adapterBase.getAdPriorityPercent())) {
                    waterfallAdapters.put(adapterBase.getAdPriorityPercent(), adapterBase);
                }
                successNum++;
            } else {
                // The group stays open while any adapter other than the one on screen is still
                // started or requesting.
                if (adapterBase != mShowAdapter && (adapterBase.getStateRequest() || adapterBase.getStateStart())) {
                    isLoadOver = false;
                }
            }
        }
        if (isLoadOver) {
            mHandler.removeCallbacks(TimeDownRunnable);
            if (successNum == 0) {  // 没有成功请求，继续下一组请求
                // The next group can set canRequest to false. In that case this method does not
                // report completion, even though this group is over.
                requestAdaptersByGroup(currentGroup + 1, false);
            } else {
                currentGroupAdapters.clear();
                canRequest = true;
            }
            if (canRequest) {
                if (!waterfallAdapters.isEmpty()) {
                    reportRotaRequestAdSuccess();
                }
                return true;
            }
        }

        // The group is still loading, or moved on without settling, so the result is whether any
        // of its adapters succeeded.
        return success;
    }

    private boolean isOfflineControl(){
        String offlineControl = "";
        // Only adzType 1 and 4 have an offline-control key. Every other type reports false.
        int adzType = config.adzType;
        if (adzType == 1){
            offlineControl = "int_api_offline_control";
        }else if (adzType == 4){
            offlineControl = "rv_api_offline_control";
        }

        if (TextUtils.isEmpty(offlineControl)){
            return false;
        }

        Map<String, String> customParams = config.customParams;
        String offlineControlValue = customParams.get(offlineControl);
        if (TextUtils.isEmpty(offlineControlValue)){
            return false;
        }

        // Offline control is on only when the custom parameter is exactly "1". A missing or empty
        // value means off.
        if (!offlineControlValue.equals("1")){
            return false;
        }

        return true;
    }

    private void requestOfflineOutPlat(){
        // Offline out-platform adapters are not checked against canRequestApiAds, unlike the
        // online ones below.
        if (offlineOutPlatAdapters.size() < 1){
            return;
        }

        for (Map.Entry<Integer, AdapterBase> adapterEntry : offlineOutPlatAdapters.entrySet()) {
            AdapterBase adapterBase = adapterEntry.getValue();

            if (adapterBase.getStateRequest() || adapterBase.getStateSuccess()) {
                continue;
            }

            // Idle offline adapters get a fixed 90 second timeout and start at once, outside the
            // group timing.
            if (adapterBase != mShowAdapter ){
                adapterBase.setReqOutTime(90000);  // 超时 90 秒
                adapterBase.handle(0);
            }
        }
    }

    private void requestAdaptersOutPlat(){
        if (outPlatAdapters.size() < 1){
            return;
        }

        for (Map.Entry<Integer, AdapterBase> adapterEntry : outPlatAdapters.entrySet()) {
            AdapterBase adapterBase = adapterEntry.getValue();

            if (adapterBase.getStateRequest() || adapterBase.getStateSuccess()) {
                continue;
            }

            // Online out-platform adapters also need canRequestApiAds before they start, with the
            // same 90 second timeout.
            if (adapterBase != mShowAdapter && canRequestApiAds(adapterBase.getAdPlatId(), adapterBase.getAdzConfig(), adapterBase)){
                adapterBase.setReqOutTime(90000);  // 超时 90 秒
                adapterBase.handle(0);
            }
        }
    }

    // 根据展示配置，移除缓存中的 API 广告
    public void checkApiParameter(@NonNull AdapterBase ad) {
        // The reset of videoApiRequestEnabled and showPrice, and the counter update, happen on
        // every show, even for zone types that return early below.
        showPrice = ad.getAdPrice();
        boolean canReqApi = false;
        videoApiRequestEnabled = false;
        // Showing an API ad resets the non-API show count to 0. Other ads raise it, but only while
        // it is non-negative.
        if (AdPlatRegistry.getInstance().isApiAdsPlat(ad.getAdPlatId())) {
            nonApiShowCount = 0;
        } else if (nonApiShowCount >= 0) {
            nonApiShowCount++;
        }
        int adzType = config.adzType;
        if (adzType != 4 && adzType != 2 && adzType != 1){
            return;
        }
        if (adzType == 4) {
            // api_show_delay is read in seconds and turned into milliseconds. For example, "1.5"
            // gives 1500 ms, while a missing value gives -1 and skips the delay.
            long time = CommonUtils.getLong(CommonUtils.getDouble(config.customParams.get("api_show_delay"), -1) * 1000, -1);
            if (time > 0) {
                canReqApi = true;
                startVideoApiDelay(time);
            }
        }

        if (!canReqApi) {
            int apiInterval = CommonUtils.getInt(config.customParams.get("api_show_interval"), -1);
            double apiGap = CommonUtils.getDouble(config.customParams.get("api_show_multiple"), -1);
            // A positive interval or multiple alone is enough to purge the API ads below.
            if (apiInterval > 0 || apiGap > 0) {
                canReqApi = true;
            }
        }

        if (!canReqApi) {
            return;
        }

        for (Map.Entry<Double, AdapterBase> adapterEntry : waterfallAdapters.entrySet()) {

            Double key_p = adapterEntry.getKey();
            AdapterBase adapter = adapterEntry.getValue();

            if (AdPlatRegistry.getInstance().isApiAdsPlat(adapter.getAdPlatId())) {
                // remove(key, value) deletes an entry only while that key still maps to this
                // adapter. An entry replaced in the meantime is left alone and not marked as
                // failed.
                if (waterfallAdapters.remove(key_p, adapter)) {
                    adapter.setLoadFail();
                    log(" 移除缓存 ： " + adapter.getAdPlatId());
                }
            }
        }
    }

    /**
     * 为插页视频共享缓存提供二价
     *
     * @param thriPlatAdapterBase 平台适配器
     * @return 二价表，未开启上报时为 null
     */
    @Override
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase thriPlatAdapterBase) {
        if (thriPlatAdapterBase == null) {
            return null;
        }

        // Reporting is on by default: a missing maxbid_report value is read as 1.
        boolean isOpenMaxBidReport = CommonUtils.getLong(config.customParams.get("maxbid_report"), 1L) == 1L;

        if (!isOpenMaxBidReport){
            return null;
        }

        // isNewCall is true because the adapter being priced belongs to another zone's show, not
        // to this controller's own show.
        double showPlatJhSecondBidPriceVal = getMaxSecondPrice(thriPlatAdapterBase.getAdPlatId(), thriPlatAdapterBase.getPriceAdzPlat(), thriPlatAdapterBase, true);
        double showPlatJhSecondBidPriceBackUpVal = getMaxSecondPriceBackUp(thriPlatAdapterBase.getAdPlatId(), thriPlatAdapterBase.getPriceAdzPlat(), thriPlatAdapterBase, true);

        HashMap<String, Double> mapPrice = new HashMap<>();
        mapPrice.put("second_price_max", showPlatJhSecondBidPriceVal);
        mapPrice.put("second_price_backup", showPlatJhSecondBidPriceBackUpVal);

        printPriceList();  // 打印，排查问题使用

        return mapPrice;
    }

    public HashMap<String, Double> getIntToVideoPrice(AdapterBase thriPlatAdapterBase) {
        // Same result as getIntVideoSecondPrice, with the reporting check folded into the null
        // guard.
        if (thriPlatAdapterBase == null || CommonUtils.getLong(config.customParams.get("maxbid_report"), 1L) != 1L) {
            return null;
        }
        double showPlatJhSecondBidPriceVal = getMaxSecondPrice(thriPlatAdapterBase.getAdPlatId(), thriPlatAdapterBase.getPriceAdzPlat(), thriPlatAdapterBase, true);
        double showPlatJhSecondBidPriceBackUpVal = getMaxSecondPriceBackUp(thriPlatAdapterBase.getAdPlatId(), thriPlatAdapterBase.getPriceAdzPlat(), thriPlatAdapterBase, true);
        HashMap<String, Double> map = new HashMap<>();
        map.put("second_price_max", showPlatJhSecondBidPriceVal);
        map.put("second_price_backup", showPlatJhSecondBidPriceBackUpVal);
        printPriceList();
        return map;
    }

    private void setShowAdapterSecondPrice(AdapterBase showAdapter){
        if (showAdapter == null){
            return;
        }

        boolean isOpenMaxBidReport = CommonUtils.getLong(config.customParams.get("maxbid_report"), 1L) == 1L;

        // With reporting off, the shown adapter gets second prices of 0 rather than keeping any
        // earlier values.
        if (!isOpenMaxBidReport){
            showAdapter.setMaxSecondPrice(0);
            showAdapter.setMaxSecondPriceBackUp(0);
            return;
        }

        double showPlatJhSecondBidPriceVal = getMaxSecondPrice(showAdapter.getAdPlatId(), showAdapter.getPriceAdzPlat(), showAdapter, false);
        double showPlatJhSecondBidPriceBackUpVal = getMaxSecondPriceBackUp(showAdapter.getAdPlatId(), showAdapter.getPriceAdzPlat(), showAdapter, false);

        String adCode = config.adzCode;
        String currentShowCode = AdsShowManager.getInstance().getCurrentShowAdsCode(adCode);
        // The pool lists zone codes that share a cache with the zone being shown. Each one's
        // second prices can raise this adapter's values.
        HashSet<String> mCacheAdCodes = AdConfigManager.getInstance().getIntVideoSharedCachePoolCode(currentShowCode);
        if (mCacheAdCodes != null){
            // Only the INTERSTITAL zone passes its own price to the video-to-interstitial scene
            // check. Other zones pass 0.
            double showC2SPrice = TextUtils.equals(config.adzCode, "INTERSTITAL") ? showAdapter.getAdPrice() : 0;
            boolean isADCodeVideoShoulDisable = false;
            boolean isADCodeInterShouldIntDisable = false;
            if (TextUtils.equals(currentShowCode, "INTERSTITAL")
                    && !AdConfigManager.getInstance().currentSceneCanVideoAllToIn1(showC2SPrice)) {
                isADCodeVideoShoulDisable = true;
            }
            if (TextUtils.equals(currentShowCode, "VIDEO")
                    && !AdConfigManager.getInstance().currentSceneCanIntAllToVideo1()) {
                isADCodeInterShouldIntDisable = true;
            }

            log(" setShowAdapterSecondPrice isDisableVideo " + isADCodeVideoShoulDisable + " isDisableInt " + isADCodeInterShouldIntDisable);

            for (String  ADCodeVAl: mCacheAdCodes){
                // This zone and empty codes are skipped. Interstitial or video codes are also
                // skipped when the current scene disables that kind.
                if (TextUtils.equals(ADCodeVAl, config.adzCode) || TextUtils.isEmpty(ADCodeVAl)){
                    continue;
                }

                if (isADCodeInterShouldIntDisable && ADCodeVAl.contains("INTERSTITAL")){
                    continue;
                }

                if (isADCodeVideoShoulDisable && ADCodeVAl.contains("VIDEO")){
                    continue;
                }

                HashMap<String, Double> cache_price_map = AdConfigManager.getInstance().getIntVideoSecondPrice(showAdapter, ADCodeVAl);
                if (cache_price_map == null || cache_price_map.isEmpty()){
                    continue;
                }

                double thriSecondPriceMax = CommonUtils.getDouble(cache_price_map.get("second_price_max"), 0);
                double thriSecondPriceBackUp = CommonUtils.getDouble(cache_price_map.get("second_price_backup"), 0);
                // Each shared zone can only raise the values. For example, a local 0.4 and a
                // pooled 0.9 give 0.9.
                showPlatJhSecondBidPriceVal = Math.max(thriSecondPriceMax, showPlatJhSecondBidPriceVal);
                showPlatJhSecondBidPriceBackUpVal = Math.max(thriSecondPriceBackUp, showPlatJhSecondBidPriceBackUpVal);
            }
        }
        showAdapter.setMaxSecondPrice(showPlatJhSecondBidPriceVal);
        showAdapter.setMaxSecondPriceBackUp(showPlatJhSecondBidPriceBackUpVal);

        log("setShowAdapterSecondPrice maxSecondPrice " + showPlatJhSecondBidPriceVal
                + " maxSecondPriceBackUp " + showPlatJhSecondBidPriceBackUpVal);
    }

    protected int getShowOutTime(){
        if (mShowAdapter != null){
            // Without an adapter on screen, the 4000 ms default is used.
            return mShowAdapter.getShowOutTime();
        }
        return defaultShowOutTime;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected AdapterBase selectAdapter(){
        // The keys are copied in ascending order. Index 0 is the lowest priority-percent key,
        // which seeds the search.
        List<Double> LoadAdapterSites = new ArrayList<>(waterfallAdapters.keySet());
        if(LoadAdapterSites.size() < 1) {
            return null;
        }

        AdapterBase bestAdapter;
        int bestAdzPlat;
        double bestPrice;

        bestAdapter = waterfallAdapters.get(LoadAdapterSites.get(0));

        // Offline ads are passed over when the network is up and offline control is on. A first
        // entry passed over gets price -1, so any later ad replaces it.
        if (isOfflineAdPlatDistribConfig(bestAdapter.getAdPlatConfig()) && NetworkTaskManager.getInstance().getNetStatus() && isOfflineControl()){
            bestAdzPlat = -1;
            bestPrice = -1;
        }else {
            bestAdzPlat = (int)(LoadAdapterSites.get(0) / 100);
            bestPrice = bestAdapter.getAdPrice();
        }

        for (int i = 1; i < LoadAdapterSites.size(); i++) {
            AdapterBase adsAdapter = waterfallAdapters.get(LoadAdapterSites.get(i));
            if (isOfflineAdPlatDistribConfig(adsAdapter.getAdPlatConfig()) && NetworkTaskManager.getInstance().getNetStatus() && isOfflineControl()){
                continue;
            }
            int thisAdGroup = (int)(LoadAdapterSites.get(i) / 100);
            double thisPrice = adsAdapter.getAdPrice();
            // bestPrice: 展示价格最高。 bestAdapter 根据配置的百分比
            if((thisPrice > bestPrice) || (thisPrice == bestPrice && thisAdGroup == bestAdzPlat && bestAdapter.getShowNumPercent() > adsAdapter.getShowNumPercent()) ) {
                bestAdapter = adsAdapter;
                bestPrice = thisPrice;
                bestAdzPlat = (int)(LoadAdapterSites.get(i) / 100);
            }
        }

        // If every cached ad was an excluded offline one, the seed is still the best and is
        // dropped, so null is returned.
        if (isOfflineAdPlatDistribConfig(bestAdapter.getAdPlatConfig()) && NetworkTaskManager.getInstance().getNetStatus() && isOfflineControl()){
            bestAdapter = null;
        }
        return bestAdapter;
    }

    @Override
    protected AdapterBase getWfReadyBestPriceAdapter(){
        // Each pass drops an unready best ad from the cache, asks it to reload with handle(0), and
        // tries again with the remaining ads.
        AdapterBase bestAdapter = selectAdapter();
        if (bestAdapter == null){
            return null;
        }

        if (isAdsReady(bestAdapter)){
            return bestAdapter;
        }else {
            if (waterfallAdapters.containsValue(bestAdapter)){
                removeLoadAdapters(bestAdapter);
            }
            bestAdapter.handle(0);
            return getWfReadyBestPriceAdapter();
        }
    }



    private void log(String message) {
    }

    // 调试模式下打印 wf 与 bid 的价格列表
    private void printPriceList() {
        // Everything below only builds debug strings, so nothing runs outside debug mode.
        if (!AppLog.isDebug) {
            return;
        }
        StringBuilder wfBuilder = new StringBuilder();
        for (AdapterBase adsAdapter : waterfallAdapters.values()) {
            if (adsAdapter == null) {
                continue;
            }
            log(" mLoadAdapters adsAdapter.isMaxPlat() " + adsAdapter.isMaxPlat() + " getMaxPriceSuccessPlat "
                    + (adsAdapter.getMaxPriceSuccessPlat() == null ? "null" : String.valueOf(adsAdapter.getMaxPriceSuccessPlat().size())));
            // isMaxPlat adapters list each platform entry from getMaxPriceSuccessPlat. When that
            // list is null they fall back to a single id=price pair like other adapters.
            if (adsAdapter.isMaxPlat()) {
                List<HashMap<String, Object>> maxPriceSuccessPlat = adsAdapter.getMaxPriceSuccessPlat();
                if (maxPriceSuccessPlat == null) {
                    wfBuilder.append(adsAdapter.getAdPlatId());
                    wfBuilder.append("=");
                    wfBuilder.append(adsAdapter.getAdPrice());
                    wfBuilder.append(" ");
                    continue;
                }
                StringBuilder maxBuilder = new StringBuilder();
                for (HashMap<String, Object> platMap : maxPriceSuccessPlat) {
                    if (platMap != null) {
                        maxBuilder.append(platMap);
                        maxBuilder.append(" ");
                    }
                }
                wfBuilder.append("\n");
                wfBuilder.append(adsAdapter.getAdPlatId());
                wfBuilder.append("==");
                wfBuilder.append(maxBuilder);
                wfBuilder.append("\n");
                continue;
            }
            wfBuilder.append(adsAdapter.getAdPlatId());
            wfBuilder.append("=");
            wfBuilder.append(adsAdapter.getAdPrice());
            wfBuilder.append(" ");
        }
        log(" printPriceList mLoadAdapters size " + waterfallAdapters.size() + " mBidLoadAdapters size " + mBidLoadAdapters.size());
        StringBuilder bidBuilder = new StringBuilder();
        // Same formatting as the waterfall loop above, applied to the bid list.
        for (AdapterBase adsAdapter : mBidLoadAdapters) {
            if (adsAdapter == null) {
                continue;
            }
            log(" mLoadAdapters adsAdapter.isMaxPlat() " + adsAdapter.isMaxPlat() + " getMaxPriceSuccessPlat "
                    + (adsAdapter.getMaxPriceSuccessPlat() == null ? "null" : String.valueOf(adsAdapter.getMaxPriceSuccessPlat().size())));
            if (adsAdapter.isMaxPlat()) {
                List<HashMap<String, Object>> maxPriceSuccessPlat = adsAdapter.getMaxPriceSuccessPlat();
                if (maxPriceSuccessPlat == null) {
                    bidBuilder.append(adsAdapter.getAdPlatId());
                    bidBuilder.append("=");
                    bidBuilder.append(adsAdapter.getAdPrice());
                    bidBuilder.append(" ");
                    continue;
                }
                StringBuilder maxBuilder = new StringBuilder();
                for (HashMap<String, Object> platMap : maxPriceSuccessPlat) {
                    if (platMap != null) {
                        maxBuilder.append(platMap);
                        maxBuilder.append(" ");
                    }
                }
                bidBuilder.append("\n");
                bidBuilder.append(adsAdapter.getAdPlatId());
                bidBuilder.append("==");
                bidBuilder.append(maxBuilder);
                bidBuilder.append("\n");
                continue;
            }
            bidBuilder.append(adsAdapter.getAdPlatId());
            bidBuilder.append("=");
            bidBuilder.append(adsAdapter.getAdPrice());
            bidBuilder.append(" ");
        }
        log(" 当前 bid 轮转状态：" + status);
        log(" wfPrice " + wfBuilder);
        log(" bidPrice " + bidBuilder);
    }

    private void showAdsAdapter(AdapterBase bestAdapter, ShowCallback callback){
        // Waterfall ads leave the cache before showing, so they cannot be selected again. Bid
        // adapters stay in the bid flow.
        if (!bestAdapter.isBidding() && waterfallAdapters.containsValue(bestAdapter)){
            removeLoadAdapters(bestAdapter);
        }

        // mShowAdapter must be set before the lines below, because the second-price and API
        // checks, the show timeout and the group logic all read it.
        mShowAdapter = bestAdapter;

        callback.onAdSuccessShow(bestAdapter.getAdPrice());

        mShowAdapter.addFullScreenView();

        // Only in-house bids move the bid flow into its show state. Out-platform C2S adapters do
        // not.
        if (bestAdapter.isBidding() && !bestAdapter.isOutPlatC2SShowAdapter()) {
            setBidShowStatus();
        }
        setShowAdapterSecondPrice(bestAdapter);
        checkApiParameter(bestAdapter);
        bestAdapter.startShowAd();

        // Once the last cached ad is shown, setVideoStateCallBack runs.
        if (waterfallAdapters.isEmpty()) {
            setVideoStateCallBack();
        }
    }

    // 移除缓存
    private void removeLoadAdapters(AdapterBase adsAdapter){
        // Bidding adapters are never held in the waterfall cache, so they are left alone.
        if (adsAdapter.isBidding()) {
            return;
        }

        // 从 waterfallAdapters 中移除
        Iterator<Map.Entry<Double, AdapterBase>> entries = waterfallAdapters.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Double, AdapterBase> entry = entries.next();
            AdapterBase adsAdapterVal = entry.getValue();

            // Matches by identity and removes every key that maps to this adapter, not only the
            // first.
            if (adsAdapterVal == adsAdapter) {
                entries.remove();
            }
        }
    }
    private boolean isAdsReady(AdapterBase adsAdapter){
        return adsAdapter != null && adsAdapter.isLoaded();
    }

    @Override
    public void  reportPlatformRequest() {
        super.reportPlatformRequest();
        // For adzType 1 a restart also needs load() to have run. Other zone types restart whenever
        // nothing is cached and no group is in flight.
        if (((config != null && config.adzType == 1) ? isRequestAds : true) && !isLoaded() && canRequest){
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

}
