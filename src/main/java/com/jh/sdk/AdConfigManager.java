/*
 * Holds the placements of the ad config JSON in memory and answers AdsManager2's lookups. load
 * turns each entry of "adzs" into the AdzConfig subclass chosen by its adzType (and code), fills
 * the fields Gson left null, and keys it by adzCode in file order. "sharedCachePools" becomes a
 * list of code sets. The getters pick placements by code and type, by a per-kind field
 * (playinters, splashType), or by a code prefix for exploration. load and the lookups lock the
 * same instance, so a lookup does not see a reload half done; the price methods only forward to
 * AdsManager2.
 */
package com.jh.sdk;

import com.ads.manager.AdsManager2;
import com.common.common.AppContext;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.configmanager.AdzConfigManager;
import com.synovan.adapters.AdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l1.AdConfig;
import l1.AdLoadParams;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;
import l1.AdPlatformConfig;
import l1.AdzConfig;
import l1.IconAdConfig;
import l1.NativeOverAdConfig;
import l1.SplashAdConfig;

/**
 * The app's ad configuration at run time: the placements read from the ad config file (see
 * {@link AdzConfigManager}), looked up by type and slot the way AdsManager2 asks for them, the
 * request mode of each placement, the exploration placements (INTERSTITAL8 / VIDEO8) and the
 * shared cache pools (placements whose cached ads may stand in for each other).
 */
public class AdConfigManager {
    private static volatile AdConfigManager instance;
    public String appId = "";
    /**
     * LinkedHashMap keeps the file's order, so the scans for a first match (interstitial, splash,
     * findPlat) follow it. A repeated adzCode replaces the earlier config but keeps the earlier
     * position.
     */
    private final Map<String, AdzConfig> configs = new LinkedHashMap<>();
    /**
     * Each set is one pool of adzCodes. A code may sit in several pools; lookups use the first
     * pool that holds it.
     */
    private final List<HashSet<String>> sharedPools = new ArrayList<>();

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    // The instance is loaded through a local and assigned last, so a thread that
                    // sees the volatile field non-null sees the loaded maps, not empty ones.
                    AdConfigManager manager = new AdConfigManager();
                    manager.load(AdzConfigManager.readAdzConfig(AppContext.getApplication()));
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /** (Re)reads the placements from the config file's JSON. */
    public synchronized void load(JsonObject root) {
        // Both collections are cleared before parsing, so a reload drops placements missing from
        // the new JSON. With a null root they stay empty and appId keeps its previous value.
        configs.clear();
        sharedPools.clear();
        if (root == null) {
            return;
        }
        Gson gson = new Gson();
        appId = root.has("appId") ? root.get("appId").getAsString() : "";
        if (root.has("adzs")) {
            for (JsonElement element : root.getAsJsonArray("adzs")) {
                JsonObject adz = element.getAsJsonObject();
                // The class Gson fills is chosen from the entry's adzType and adzCode before
                // parsing, which is what the getters' instanceof checks and casts rely on; e.g.
                // adzType 2 parses as SplashAdConfig.
                AdzConfig config = gson.fromJson(adz, configClass(adz.get("adzType").getAsInt(), adz.get("adzCode").getAsString()));
                // Defaults are filled before storing, so the getters and isRequestAds iterate the
                // lists without null checks.
                fillDefaults(config);
                configs.put(config.adzCode, config);
            }
        }
        if (root.has("sharedCachePools")) {
            for (JsonElement pool : root.getAsJsonArray("sharedCachePools")) {
                HashSet<String> codes = new HashSet<>();
                // Each pool entry is read as a JSON array of code strings.
                for (JsonElement code : (JsonArray) pool) {
                    codes.add(code.getAsString());
                }
                sharedPools.add(codes);
            }
        }
    }

    private static Class<? extends AdzConfig> configClass(int adzType, String adzCode) {
        switch (adzType) {
            case 0:
                return AdPlatConfig.class;
            case 1:
                return AdConfig.class;
            case 2:
                return SplashAdConfig.class;
            case 3:
                // Type 3 splits on code: only the placement coded NATIVE_OVER parses as
                // NativeOverAdConfig, and every other type-3 entry parses as AdLoadParams.
                return "NATIVE_OVER".equals(adzCode) ? NativeOverAdConfig.class : AdLoadParams.class;
            case 4:
                return AdPlatformConfig.class;
            case 7:
                return IconAdConfig.class;
            default:
                // Unlisted types (for example 5, 6 or 8) parse as the plain base class and keep
                // only its fields.
                return AdzConfig.class;
        }
    }

    /** Gson leaves the lists and maps a file entry lacks null. */
    private static void fillDefaults(AdzConfig config) {
        // A fresh base config of the same type and code supplies the default lists and maps,
        // whatever its constructor builds for them. Missing strings default to empty.
        AdzConfig empty = new AdzConfig(config.adzType, config.adzCode);
        if (config.customParams == null) config.customParams = empty.customParams;
        if (config.adPlatDistribConfigs == null) config.adPlatDistribConfigs = empty.adPlatDistribConfigs;
        if (config.outAdPlatDistribConfigs == null) config.outAdPlatDistribConfigs = empty.outAdPlatDistribConfigs;
        if (config.bidPlatVirIds == null) config.bidPlatVirIds = empty.bidPlatVirIds;
        if (config.priceFilterMap == null) config.priceFilterMap = empty.priceFilterMap;
        if (config.adzId == null) config.adzId = "";
        if (config.adzUnionIdVals == null) config.adzUnionIdVals = "";
        if (config.adzReserved == null) config.adzReserved = "";
        if (config.setReserved == null) config.setReserved = "";
        if (config.flowGroupReserved == null) config.flowGroupReserved = "";
        if (config.rotaReserved == null) config.rotaReserved = "";
        // This loop walks the three lists filled above and sets each network line's missing
        // adIdVals to empty.
        for (List<AdPlatConfig2> plats : new List[]{config.adPlatDistribConfigs, config.outAdPlatDistribConfigs, config.bidPlatVirIds}) {
            for (AdPlatConfig2 plat : plats) {
                if (plat.adIdVals == null) plat.adIdVals = "";
            }
        }
    }

    public synchronized List<AdzConfig> getAllConfigs() {
        // Returns a copy, so callers can iterate it while a reload clears the map.
        return new ArrayList<>(configs.values());
    }

    public synchronized AdzConfig getAdzConfig(String adzCode) {
        return configs.get(adzCode);
    }

    /** The first config line of network platId in any placement, null when none. */
    public synchronized AdPlatConfig2 findPlat(int platId) {
        for (AdzConfig config : configs.values()) {
            // Within each placement the search order is distributed lines, then out lines, then
            // bid ids. The line returned is the object the config holds.
            for (List<AdPlatConfig2> plats : new List[]{config.adPlatDistribConfigs, config.outAdPlatDistribConfigs, config.bidPlatVirIds}) {
                for (AdPlatConfig2 plat : plats) {
                    if (plat.platId == platId) {
                        return plat;
                    }
                }
            }
        }
        return null;
    }

    /** The placement adzCode requests ads only when it is in the config, in-house and has networks. */
    public boolean isRequestAds(String adzCode) {
        AdzConfig config = getAdzConfig(adzCode);
        // For example, adzUnionType 1 gives false, as do all three network lists being empty or an
        // unknown code.
        return config != null && config.adzUnionType == 0
                && !(config.adPlatDistribConfigs.isEmpty() && config.outAdPlatDistribConfigs.isEmpty() && config.bidPlatVirIds.isEmpty());
    }

    private int reqOpzRule(String adzCode) {
        AdzConfig config = getAdzConfig(adzCode);
        // A placement missing from the config gives rule 0.
        return config == null ? 0 : config.reqOpzRule;
    }

    public int getInterReqOpzRule() {
        return reqOpzRule("INTERSTITAL");
    }

    public int getInter4ReqOpzRule() {
        return reqOpzRule("INTERSTITAL4");
    }

    public int getGameInterReqOpzRule() {
        return reqOpzRule("INTERSTITAL5");
    }

    public int getVideoReqOpzRule() {
        return reqOpzRule("VIDEO");
    }

    public int getCustomVideoReqOpRule() {
        return reqOpzRule("VIDEO3");
    }

    /** Banner slot 0 = top/bottom banner, 1 = collapsible banner, 2 = banner 3. */
    public AdPlatConfig getBannerConfig(int adzType, int slot) {
        String[] codes = {"BANNER", "BANNER2", "BANNER3"};
        // Slot 1 looks up BANNER2, and any slot of 3 or more gives null.
        return (AdPlatConfig) typed(adzType, slot < codes.length ? codes[slot] : null);
    }

    /** The interstitial whose playinters is the slot (0 main, 2 inter4, 3 game play). */
    public synchronized AdConfig getIntersConfig(int adzType, int slot) {
        for (AdzConfig config : configs.values()) {
            // Scans in file order and returns the first match. Exploration placements are skipped
            // even when their playinters equals slot.
            if (config.adzType == adzType && config instanceof AdConfig && ((AdConfig) config).playinters == slot
                    && !config.adzCode.startsWith("INTERSTITAL8")) {
                return (AdConfig) config;
            }
        }
        return null;
    }

    /** Video slot 0 = rewarded video, 2 = custom video. */
    public AdPlatformConfig getVideoConfig(int adzType, int slot) {
        // Slot 1 and every slot other than 0 and 2 give null.
        return (AdPlatformConfig) typed(adzType, slot == 0 ? "VIDEO" : slot == 2 ? "VIDEO3" : null);
    }

    public IconAdConfig getIconConfig(int adzType) {
        return (IconAdConfig) typed(adzType, "ICON");
    }

    public NativeOverAdConfig getNativeOverConfig(int adzType) {
        return (NativeOverAdConfig) typed(adzType, "NATIVE_OVER");
    }

    public AdLoadParams getNatGameAdConfig(int adzType) {
        return (AdLoadParams) typed(adzType, "NATIVE_BIG");
    }

    /** The splash placement of splashType (1 = hot splash). */
    public synchronized SplashAdConfig getSplashConfig(int adzType, int splashType) {
        for (AdzConfig config : configs.values()) {
            // Returns the first match in file order, so with two placements of one splashType the
            // later one is never returned here.
            if (config.adzType == adzType && config instanceof SplashAdConfig && ((SplashAdConfig) config).splashType == splashType) {
                return (SplashAdConfig) config;
            }
        }
        return null;
    }

    private AdzConfig typed(int adzType, String adzCode) {
        // Both code and adzType must match, so a code stored under another type gives null.
        // Because configClass chose the class from that adzType, ICON with adzType 7 is an
        // IconAdConfig and the caller's cast holds.
        AdzConfig config = adzCode == null ? null : getAdzConfig(adzCode);
        return config != null && config.adzType == adzType ? config : null;
    }

    private synchronized <T extends AdzConfig> List<T> exploratory(String prefix, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (AdzConfig config : configs.values()) {
            // This is a prefix match, so INTERSTITAL8 and INTERSTITAL81 both count. isInstance
            // drops entries of another class under the prefix. Each call builds a new list in file
            // order.
            if (config.adzCode.startsWith(prefix) && type.isInstance(config)) {
                list.add(type.cast(config));
            }
        }
        return list;
    }

    /** The interstitial exploration placements (codes INTERSTITAL8...). */
    public List<AdConfig> getExploratoryIntersConfig() {
        return exploratory("INTERSTITAL8", AdConfig.class);
    }

    public List<AdPlatformConfig> getExploratoryVideosConfig() {
        return exploratory("VIDEO8", AdPlatformConfig.class);
    }

    /** Exploration runs once the config has exploration placements. */
    public boolean isBeginIntExploratory() {
        // Builds the whole list only to test whether it is empty.
        return !getExploratoryIntersConfig().isEmpty();
    }

    public boolean isBeginVideoExploratory() {
        return !getExploratoryVideosConfig().isEmpty();
    }

    /** The placements sharing a cache pool with adzCode (itself included), null when none. */
    public synchronized HashSet<String> getIntVideoSharedCachePoolCode(String adzCode) {
        for (HashSet<String> pool : sharedPools) {
            if (pool.contains(adzCode)) {
                // Returns a copy, so callers can change it without touching the stored pool.
                return new HashSet<>(pool);
            }
        }
        return null;
    }

    /** A video may stand in for the interstitial when both share a pool. */
    public boolean currentSceneCanVideoAllToIn1(double price) {
        HashSet<String> pool = getIntVideoSharedCachePoolCode("INTERSTITAL");
        // True only when the first pool holding INTERSTITAL also holds VIDEO. When the codes sit
        // in several pools, currentSceneCanIntAllToVideo1 may read a different pool and give a
        // different answer.
        return pool != null && pool.contains("VIDEO");
    }

    public boolean currentSceneCanIntAllToVideo1() {
        HashSet<String> pool = getIntVideoSharedCachePoolCode("VIDEO");
        return pool != null && pool.contains("INTERSTITAL");
    }

    /** The second prices adapter's ad would get against the cached ads of placement adzCode. */
    public HashMap<String, Double> getIntVideoSecondPrice(AdapterBase adapter, String adzCode) {
        // Not synchronized, so this manager's lock is not held while AdsManager2 works.
        return AdsManager2.getInstance().getIntVideoSecondPrice(adapter, adzCode);
    }

    /** The best price among the cached ads of placement adzCode. */
    public double getAdzCodeBestPrice(String adzCode) {
        return AdsManager2.getInstance().getCacheBestPrice(adzCode);
    }
}
