/*
 * Holds the online parameters and AB test settings in memory, backed by SharedPreferences so they
 * survive restarts. Server responses enter through cacheRequestResult or applyCachedRequest. Each
 * stamps the current app version into the online JSON, stores it and the AB JSON encrypted under
 * the "onlineSp2" tag, then parses both through applyOnlineConfig. Readers load the stored JSON
 * lazily when nothing has been parsed yet. A stored cache time, paired with the elapsedRealtime at
 * which it arrived, drives getRemainingTime.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics.StatisticFilterConfig;
import com.common.common.AppContext;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.VersionHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.common.common.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OnlineConfigCache {
    private static final String cacheTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String elapsedTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String serverConfigKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Keys of the last parsed AB object in iteration order; cleared and refilled together with
     * abConfigs, and handed out live by getAbKeys.
     */
    private List<String> abKeys = new ArrayList<>(4);
    private String requestHash;
    private ConcurrentHashMap<String, String> onlineConfigs;
    private Long cacheTime;
    private Long elapsedAt;
    private String serverConfig;
    private ConcurrentHashMap<String, String> abConfigs;
    /**
     * Written by markConfigReceived and read by isConfigReady, possibly from another thread, hence
     * volatile.
     */
    private volatile boolean configReady = false;

    private long getElapsedAt() {
        // The first call reads the stored value, defaulting to 0 when none exists; later calls
        // reuse the field until setCacheTime or clearCacheTime replaces it.
        if (elapsedAt == null) {
            elapsedAt = SharedPreferencesUtil.getInstance().getLong(AppContext.getApplication(), elapsedTimeKey, 0L);
        }
        return elapsedAt;
    }

    // Helper to write string to prefs

    private void saveToSharedPrefs(String key, String value) {
        // Values are encrypted and prefixed so readSpString can recognise them, and the tag keeps
        // them apart from the default preferences that hold the cache-time keys.
        value = OnlineConfigStore.encryptValue(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, value);
    }
    // Reads string from prefs (SP2)
    private static String readSpString(String key) {
        String v = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, "");
        // Values without the prefix, including the "" default for a missing key, come back
        // unchanged.
        return OnlineConfigStore.decryptPrefixedValue(v);
    }
    private void applyOnlineConfig(String onlineJson, String abJson) {
        if (onlineConfigs == null) {
            onlineConfigs = new ConcurrentHashMap<>();
        }

        // An empty or "{}" payload leaves the previous online values in place; only the AB part
        // and the OSS step still run.
        if (!TextUtils.isEmpty(onlineJson) && !"{}".equals(onlineJson)) {
            try {
                JsonParser parser = new JsonParser();
                // A payload that is not a JSON object throws here, and the catch then empties the
                // map.
                JsonObject obj = (JsonObject) parser.parse(onlineJson);
                onlineConfigs.clear();
                for (String k : obj.keySet()) {
                    JsonElement e = obj.get(k);
                    String val = "";
                    // Primitives keep their plain text while objects and arrays are kept as JSON
                    // text, so {"a":1,"b":{"c":2}} gives a -> 1 and b -> {"c":2}; JSON null
                    // becomes the text null.
                    if (e != null && e.isJsonPrimitive()) {
                        val = e.getAsString();
                    } else if (e != null) {
                        val = e.toString();
                    }
                    if (val != null && k != null) {
                        onlineConfigs.put(k, val);
                    }
                }

                // The event filter is refreshed from the same object every time the online JSON
                // parses successfully.
                StatisticFilterConfig.getInstance().updateFromConfig(obj.get("nds_event_filter"));
            } catch (Exception e) {
                onlineConfigs.clear();
            }
        }

        // Runs however the online part turned out, so AB state is re-derived from abJson on every
        // call.
        applyAbConfig(abJson);
        OssConfigDownloader.parseOssConfig(onlineConfigs);
    }

    /**
     * 解析AB配置结果
     */
    private void applyAbConfig(String abStr) {
        try {
            if (!TextUtils.isEmpty(abStr)) {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(abStr).getAsJsonObject();
                if (object != null) {
                    // A fresh map replaces the old one instead of clearing it, so a map handed out
                    // earlier by getAbConfigs keeps its old contents.
                    abConfigs = new ConcurrentHashMap<>(4);
                    abKeys.clear();
                    for (String key : object.keySet()) {
                        abKeys.add(key);
                        // getAsString throws for values it cannot render as a string, which lands
                        // in the catch and empties both collections.
                        abConfigs.put(key, object.get(key).getAsString());
                    }
                    OnlineConfigStore.logOnlineParams(abConfigs.toString());
                    return;
                }
            }
        } catch (Exception e) {
            OnlineConfigStore.logOnlineParams("解析AB配置出现异常");
        }
        // Reached for an empty string, a failed parse or an exception; AB state is emptied, but
        // abConfigs stays null if it was never created.
        if (abConfigs != null) {
            abConfigs.clear();
        }
        if (abKeys != null) {
            abKeys.clear();
        }
    }

    /**
     * 获取所有在线参数本地存储的kv对
     */
    public HashMap<String, String> getOnlineConfigs() {
        if (onlineConfigs == null) {
            applyOnlineConfig(readSpString("onlineJson2"), readSpString("onlineJsonAb"));
        }
        // A copy is returned, so callers can change it without touching the cache.
        return new HashMap(onlineConfigs);
    }

    public void setServerConfig(JsonElement element) {
        if (element != null) {
            String config = element.getAsString();
            if (config != null) {
                this.serverConfig = config;
                // Stored through setString in the default preferences, without encryptValue,
                // unlike the tagged entries.
                SharedPreferencesUtil.getInstance().setString(AppContext.getApplication(), serverConfigKey, config);
            }
        }
    }

    public String getOnlineValue(String key) {
        try {
            if (onlineConfigs == null) {
                applyOnlineConfig(readSpString("onlineJson2"), readSpString("onlineJsonAb"));
            }
            // A missing key and any exception both yield "", so callers cannot tell an absent key
            // from an empty value.
            if (onlineConfigs.containsKey(key)) {
                return onlineConfigs.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setRequestHash(String v) {
        requestHash = v;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", v);
    }

    public void markConfigReceived() {
        configReady = true;
        OnlineConfigStore.logOnlineParams( "通知在线参数已经拿到, 结果:true");
    }

    public void setCacheTime(JsonElement element) {
        if (element != null) {
            cacheTime = element.getAsLong();
            // elapsedRealtime counts from boot, so the moment of receipt is stored with the server
            // value for getRemainingTime to compare against.
            elapsedAt = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(AppContext.getApplication(), cacheTimeKey, cacheTime);
            SharedPreferencesUtil.getInstance().setLong(AppContext.getApplication(), elapsedTimeKey, elapsedAt);
        }
    }

    public Map<String, String> getAbConfigs() {
        // Returns the live map, which is null before any AB JSON has been parsed.
        return abConfigs;
    }

    /**
     * 获取AB配置重试的次数
     * @param key
     * @return
     */
    public int getRetryCount(String key) {
        // Retry counts live in the AB map itself under key + "_RETRY_COUNT", e.g. banner ->
        // banner_RETRY_COUNT; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String configKey = key + "_RETRY_COUNT";
        String value = abConfigs.get(configKey);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public String getRequestHash() {
        return requestHash;
    }

    /**
     * 更新AB配置重试的次数
     * @param key
     * @param retryCount
     */
    public void setRetryCount(String key, String retryCount) {
        String configKey = key + "_RETRY_COUNT";
        // Only the in-memory map changes here; the count is written to preferences with the rest
        // of the map when removeAbConfig runs with clear set.
        abConfigs.put(configKey, retryCount);
    }

    public void loadCachedRequestHash() {
        String hash = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");
        if (!TextUtils.isEmpty(hash)) {
            requestHash = hash;
            OnlineConfigStore.logOnlineParams( "getCachedRequestHash hashValue:" + hash);
        }
    }

    public long getCacheTime() {
        if (cacheTime == null) {
            cacheTime = SharedPreferencesUtil.getInstance().getLong(AppContext.getApplication(), cacheTimeKey, 0L);
        }
        return cacheTime;
    }

    /**
     * Removes an AB config entry and its retry count.
     *
     * @param clear when true, the remaining AB configs are saved.
     */
    public void removeAbConfig(String adUnitKey,boolean clear) {
        // The key is dropped from both collections along with its retry-count entry; retry counts
        // of other keys remain and are saved with the map.
        abConfigs.remove(adUnitKey);
        abKeys.remove(adUnitKey);
        abConfigs.remove(adUnitKey + "_RETRY_COUNT");
        if (clear) {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(abConfigs);
            JsonObject resultJson = jsonElement.getAsJsonObject();
            saveToSharedPrefs("onlineJsonAb", resultJson.toString());
        }
    }

    public void cacheRequestResult(Context context, JsonObject resultJson, JsonObject abJson) {
        resultJson.addProperty("_cur_req_ver",
            (VersionHelper.getInstance().getCurrentVersion(context)));
        // The version is added before serialising, so the stored text and the parsed values both
        // carry it.
        String onlineObjJson = resultJson.toString();
        // Saving comes before parsing, so the stored copy is written even if parsing later empties
        // the in-memory values.
        saveAbConfig(abJson);
        saveToSharedPrefs("onlineJson2", onlineObjJson);
        applyOnlineConfig(onlineObjJson, abJson == null ? "" : abJson.toString());
        OnlineConfigStore.logOnlineParams( "请求缓存不生效，保存下发的参数配置");
    }

    /**
     * 获取所有AB配置的Key
     * @return
     */
    public List<String> getAbKeys() {
        return abKeys;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public void applyCachedRequest(Context context, JsonObject abJson) {
        String mergedJson;
        String existingJson = readSpString("onlineJson2");
        try {
            JsonParser parser = new JsonParser();
            // If the stored text does not parse to a JSON object, the catch only logs: nothing is
            // saved and the in-memory values are left as they were.
            JsonObject obj = (JsonObject) parser.parse(existingJson);
            obj.addProperty("_cur_req_ver",
                (VersionHelper.getInstance().getCurrentVersion(context)));
            mergedJson = obj.toString();
            saveAbConfig(abJson);
            saveToSharedPrefs("onlineJson2", mergedJson);
            applyOnlineConfig(mergedJson, abJson == null ? "" : abJson.toString());
            OnlineConfigStore.logOnlineParams( "请求缓存生效中，缓存参数配置 = " + mergedJson);
        } catch (Exception e) {
            OnlineConfigStore.logOnlineParams("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
        }
    }

    public long getRemainingTime() {
        long remaining = getCacheTime();
        // A zero cache time means none was set or it was cleared, so no time remains.
        if (remaining == 0) {
            return 0L;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsedAtValue = getElapsedAt();
        // After a reboot elapsedRealtime restarts near zero, so a stored receipt time can exceed
        // now, e.g. stored 5,000,000 ms against now 60,000 ms; that stale pair is wiped and 0
        // returned.
        if (elapsedAtValue == 0 || elapsedAtValue > now) {
            clearCacheTime();
            return 0L;
        }
        return remaining + now - elapsedAtValue;
    }

    public void clearCacheTime() {
        // Memory and preferences are both zeroed so the lazy getters do not reload the old values.
        elapsedAt = 0L;
        cacheTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(AppContext.getApplication(), cacheTimeKey, 0L);
        SharedPreferencesUtil.getInstance().setLong(AppContext.getApplication(), elapsedTimeKey, 0L);
    }

    public String getServerConfig() {
        if (serverConfig == null) {
            serverConfig = SharedPreferencesUtil.getInstance().getString(AppContext.getApplication(), serverConfigKey, "");
        }
        // An empty stored string is reported as null.
        String config = TextUtils.isEmpty(serverConfig) ? null : serverConfig;
        return config;
    }

    public void saveAbConfig(JsonObject abJson) {
        if (abJson != null) {
            OnlineConfigStore.logOnlineParams(abJson + "");
            saveToSharedPrefs("onlineJsonAb", abJson.toString());
        } else {
            // A missing AB object is saved as an encrypted empty string, replacing any earlier AB
            // JSON.
            saveToSharedPrefs("onlineJsonAb", "");
        }
    }
}
