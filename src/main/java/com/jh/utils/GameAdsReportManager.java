/*
 * Turns ad lifecycle events, given as string codes, into server reports and tracking events for ad
 * codes whose AdzConfig was registered through setAdConfig; events for unregistered codes are
 * dropped. reportServer dispatches by code, and the handlers share per-code state. The request
 * timestamp feeds the fill time of the later fill report, and the show event arms the click state
 * that decides whether a click is first or repeated. Every server report starts from
 * getBaseReportMap with the fixed platform id 108.
 */
package com.jh.utils;

import android.text.TextUtils;

import ads.config.AdSettings2;
import l1.AdzConfig;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.EventTracker;
import com.jh.report.ReportHelper;
import com.jh.sdk.AdConfigManager;
import com.jh.sdk.GameParamManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameAdsReportManager {

    private final String TAG = "GameAdsReportManager ";

    /**
     * All three maps are keyed by the ad code string passed to reportServer.
     */
    private final ConcurrentHashMap<String, AdzConfig> config = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> requestTime = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Boolean> clickMap = new ConcurrentHashMap<>();
    private final int platformId = 108;
    /**
     * Upper bound in seconds for fill time, also used when no request time is known.
     */
    private final double limitTime = 300.0;


    private static volatile GameAdsReportManager mInstance;

    public static GameAdsReportManager getInstance() {
        if (mInstance == null) {
            synchronized (GameAdsReportManager.class) {
                if (mInstance == null) {
                    mInstance = new GameAdsReportManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 广告相关数据上报
     */
    public void reportServer(String adzType, String adzCode, String value) {
        int adz = CommonUtils.getIntValue(adzType,0);
        // Codes other than 1 to 5 and 22 report nothing.
        switch (adz) {
            case 1: //请求广告
                reportRequestAd(adz, adzCode);
                break;
            case 2: // 广告填充
                reportRequestAdSuccess(adz, adzCode);
                break;
            case 3: //显示广告
                reportShowAd(adz, adzCode);
                // A show also sends a second server report with upType 6 for the same ad code.
                reportGameAdsBack(6, adzCode);
                break;
            case 4: //点击广告
                reportClickAd(adz, adzCode);
                break;
            case 5://数据竞技 请求
                reportGameAdsRequest(adz, adzCode);
                break;
            case 22://价格上报
                reportPrice(adz, adzCode, value);
                break;
            default:
                break;
        }
    }

    // 设置广告id对应的config
    public void setAdConfig(Object adzCode, AdzConfig adzConfig) {
        String adzCode1 = CommonUtils.getStringValue(adzCode, "");
        // Empty codes and null configs are ignored; a later call for the same code replaces the
        // stored config.
        if (TextUtils.isEmpty(adzCode1) || adzConfig == null) {
            return;
        }
        config.put(adzCode1, adzConfig);
    }

    private AdzConfig getGameAdsConfig(String adzCode) {
        return config.get(adzCode);
    }

    /**
     * 广告发起请求上报
     */
    private void reportRequestAd(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        // Stored only after the config check, so fill time is measured only for registered codes;
        // each new request overwrites the previous timestamp.
        requestTime.put(adzCode, System.currentTimeMillis());
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        GameParamManager.getInstance().reportEventSever(hashMap);
    }

    /**
     * 广告获取成功
     */
    private void reportRequestAdSuccess(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        hashMap.put("fillTime", getFillTime(adzCode));
        GameParamManager.getInstance().reportEventSever(hashMap);
    }

    /**
     * 广告显示
     */
    private void reportShowAd(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        // Arms the click state for this show, so the next click counts as the first one.
        clickMap.put(adzCode, false);
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        hashMap.putAll(GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode));
        // Show is the one report sent through the real-time variant, and it carries the game value
        // params for the ad code.
        GameParamManager.getInstance().reportEventSeverRealTime(hashMap);
        adsOnAdShowNewEvent(adzConfig);
    }

    /**
     * admob 新事件 广告展示
     */
    private void adsOnAdShowNewEvent(AdzConfig adzConfig) {
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "admob");
        map.put("adz_type", adzConfig.adzType);
        // 游戏数据竞技
        Map<String,Object> gameValue = GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(gameValue);
        // The event name comes from index 2 of AdSettings2.blockedNetworks; the click event uses
        // index 3.
        EventTracker.sendEventWithParams(AdSettings2.blockedNetworks[2], map, 1, 4);
    }


    /**
     * Fields shared by the show and click tracking events; platId is fixed at 108 and pplatid at
     * 0.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig adzConfig) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", AdConfigManager.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("platId", 108);
        map.put("pplatid", 0);
        map.put("adzCode", adzConfig.adzCode);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        return map;
    }

    /**
     * admob 新事件 广告点击
     *
     * @param hasClickPass 1 表示已点击过
     */
    private void adsOnAdClickNewEvent(AdzConfig adzConfig, int hasClickPass) {
        HashMap<String, Object> map = createBaseNewEvent(adzConfig);
        map.put("jhsdk", "admob");
        map.put("reClick", hasClickPass);
        // 游戏数据竞技
        Map<String,Object> gameValue = GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(gameValue);
        EventTracker.sendEventWithParams(AdSettings2.blockedNetworks[3], map, 1, 4);
    }

    /**
     * 游戏广告数据竞技请求，上报 sdk
     */
    private void reportGameAdsRequest(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        GameParamManager.getInstance().reportEventSever(hashMap);
    }

    /**
     * 关闭广告
     */
    private void reportGameAdsBack(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        GameParamManager.getInstance().reportEventSever(hashMap);
    }


    /**
     * 广告点击
     */
    private void reportClickAd(int adzType, String adzCode) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        Boolean hasShow = clickMap.get(adzCode);
        // A click with no earlier show for this code has a null state and is dropped entirely.
        if (adzConfig == null || hasShow == null) {
            return;
        }
        // Later clicks send only the tracking event with reClick 1; the server report with game
        // params goes out once per show.
        if (hasShow) {
            // 已经点击过广告
            adsOnAdClickNewEvent(adzConfig, 1);
        } else {
            clickMap.put(adzCode, true);
            HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
            hashMap.putAll(GameParamManager.getInstance().getGameParam());
            GameParamManager.getInstance().reportEventSever(hashMap);
            adsOnAdClickNewEvent(adzConfig, 0);
        }
    }

    /**
     * 价格上报
     *
     * @param price 价格（微单位）
     */
    private void reportPrice(int adzType, String adzCode, String price) {
        AdzConfig adzConfig = getGameAdsConfig(adzCode);
        if (adzConfig == null) {
            return;
        }
        // The price is in micro units, e.g. "1250000" gives 1.25 in the revenue bean; a negative
        // value is raised to 0.
        long value = CommonUtils.getLongValue(price,0L);
        if(value<0){
            value = 0;
        }
        AdsRevenueReporter.AdsRevenueBean bean = new AdsRevenueReporter.AdsRevenueBean(value/1000000D,
                platformId,adzConfig.adzCode,"AdMobAdapter");
        bean.setPrecisionType(3);
        // The revenue filter runs before the zero check, so it also sees zero prices.
        boolean canReport = AdsRevenueReporter.getInstance().canReportAdmobPurchase(bean,adzConfig.priceFilterMap);
        if(!canReport){
            return;
        }
        if(value<=0){
            return;
        }
        HashMap<String, Object> hashMap = getBaseReportMap(adzConfig, adzType);
        // showPrice keeps the raw micro value as a double, 1250000.0 in the example, not the
        // converted 1.25.
        hashMap.put("showPrice", CommonUtils.getDoubleValue(value, 0.0));
        hashMap.put("priceType", 1);
        // 游戏数据竞技
        Map<String,Object> gameValue = GameParamManager.getInstance().getGameValueParam(adzConfig.adzCode);
        hashMap.putAll(gameValue);
        GameParamManager.getInstance().reportEventSever(hashMap);
    }

    /**
     * 获取当前广告的基础参数
     */
    private HashMap<String, Object> getBaseReportMap(AdzConfig config, int adzType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("upType", adzType);
        hashMap.put("adzType", config.adzType);
        hashMap.put("platformId", platformId);
        hashMap.put("adzId", config.adzId);
        hashMap.put("adIdVals", config.adzUnionIdVals);
        hashMap.put("setId", config.setId);
        hashMap.put("flowGroupId", config.flowGroupId);
        hashMap.put("rotaId", config.rotaId);
        hashMap.put("adzReserved", config.adzReserved);
        hashMap.put("setReserved", config.setReserved);
        hashMap.put("flowGroupReserved", config.flowGroupReserved);
        hashMap.put("rotaReserved", config.rotaReserved);
        hashMap.put("scene", AdPlatRegistry.getInstance().getSceneAdzCode(config.adzCode));
        ReportHelper.addAdsCommonParams(hashMap);
        return hashMap;
    }

    /**
     * 数据填充时长
     */
    private Double getFillTime(String adzCode) {
        // Seconds since the last request for this code, e.g. 2.5 after 2,500 ms; missing,
        // non-positive or above-300 values all become 300.
        double fillTime = limitTime;
        Long time = requestTime.get(adzCode);
        if (time != null) {
            fillTime = ((System.currentTimeMillis() - time) / 1000.0);
            fillTime = (fillTime <= 0 || fillTime > limitTime) ? limitTime : fillTime;
        }
        return fillTime;
    }

    private void log(String content) {
    }
}
