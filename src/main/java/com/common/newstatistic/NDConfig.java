/*
 * Holds statistics settings for one app key: mode, upload and debug flags, allowed network types
 * and cache limits read through preference-backed storage. getInstance keeps one object per
 * application context and app key, so every caller with the same pair shares its state. The
 * network check turns a network name into a bit and ANDs it with the mask. The mode getters
 * combine with the enabled flag to decide reportability.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.ParseUtils;
import com.common.common.AppContextHelper;
import storage.FlushBulkSizeStorage;
import storage.FlushIntervalStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

/**
 * 配置信息
 */
public class NDConfig {

    /**
     * Each network type owns one bit, so several can be joined with OR into one mask.
     */
    static final int NETWORK_2G = 0x01;
    static final int NETWORK_3G = 0x02;
    static final int NETWORK_4G = 0x04;
    static final int NETWORK_WIFI = 0x08;
    static final int NETWORK_5G = 0x10;

    /**
     * All eight low bits are set, so this value shares a bit with any mask built from the types
     * above.
     */
    static final int NETWORK_ALL = 0xFF;

    private static final PrefsLoader prefsLoader = new PrefsLoader();

    /**
     * The prefix comes from reversing a constant string. The constructor joins it with "_" and the
     * app key, so each key gets its own preferences file.
     */
    private static final String prefsNamePrefix = ParseUtils.reverseString("gifnoc.scitsitatsdn.tsebodew.moc");

    private static final int DEFAULT_CACHE_SIZE = 20;
    /**
     * 60 * 1000 ms is one minute. Together with the size default it seeds the two storage objects
     * built in the constructor.
     */
    private static final int DEFAULT_CACHE_TIMEOUT = 60 * 1000;

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }

    /**
     * Volatile so that a mode set on one thread is seen by readers on others without locking.
     */
    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private volatile boolean uploadEnabled = true;
    private volatile boolean enabled;
    private volatile boolean debugEnabled = false;
    private boolean verbose = false;
    /**
     * 0x02 | 0x04 | 0x08 | 0x10 = 0x1E. The 2G bit 0x01 is left out, so a 2G network is not
     * allowed by default.
     */
    private int mask = NETWORK_3G | NETWORK_4G | NETWORK_WIFI | NETWORK_5G;

    private final FlushIntervalStorage timedCache;
    private final FlushBulkSizeStorage sizedCache;

    final Context appContext;
    final String appKey;
    private final AppContextHelper appInfo;
    private final String baseUrl;
    private TimeZone timeZone;
    private SSLSocketFactory sslSocketFactory;
    private boolean collecting = true;

    /**
     * Registry keyed first by application context and then by app key. All access goes through
     * getInstance while holding this map's lock.
     */
    private static final Map<Context, Map<String, NDConfig>> instances = new HashMap<Context, Map<String, NDConfig>>();

    private NDConfig(Context context, String appKey, String baseUrl) {
        this.appContext = context.getApplicationContext();
        // The preferences load as a Future, and both storage objects share that same Future.
        final Future<SharedPreferences> storedPreferences = prefsLoader.loadPrefs(appContext,
                prefsNamePrefix + "_" + appKey);

        this.appInfo = AppContextHelper.getInstance(appContext);
        this.appKey = appKey;
        // A null or empty base URL falls back to the fixed default address.
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "https://www.test.com.cn/" : baseUrl;

        this.timedCache = new FlushIntervalStorage(storedPreferences, DEFAULT_CACHE_TIMEOUT);
        this.sizedCache = new FlushBulkSizeStorage(storedPreferences, DEFAULT_CACHE_SIZE);
    }

    /**
     * 获取实例
     *
     * @param context
     * @param appKey
     * @param baseUrl 上传数据地址
     * @return
     */
    public static NDConfig getInstance(Context context, String appKey, String baseUrl) {
        // Normalising to the application context makes every activity of one app resolve to the
        // same registry entry.
        final Context appContext = context.getApplicationContext();
        synchronized (instances) {
            Map<String, NDConfig> m = instances.get(appContext);
            if (m == null) {

                m = new HashMap<>();
                instances.put(appContext, m);
            }

            // An existing instance is returned unchanged even when a different baseUrl is passed,
            // so the first caller's URL is kept.
            NDConfig instance = m.get(appKey);

            if (instance == null) {
                instance = new NDConfig(appContext, appKey, baseUrl);
                m.put(appKey, instance);
            }

            return instance;
        }
    }

    /**
     * Always passes the default URL and turns an IllegalArgumentException into null, so callers
     * must check the result.
     */
    static NDConfig getInstanceSafe(Context context, String appKey) {
        try {
            return NDConfig.getInstance(context, appKey, "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 网络类型对应的掩码位
     *
     * @param currentNetworkType 当前网络类型
     * @return 掩码位
     */
    private int networkTypeMask(String currentNetworkType) {
        // "NULL" and any unrecognised name map to NETWORK_ALL, so they pass with any non-zero
        // mask.
        if ("NULL".equals(currentNetworkType)) {
            return NDConfig.NETWORK_ALL;
        } else if ("WIFI".equals(currentNetworkType)) {
            return NDConfig.NETWORK_WIFI;
        } else if ("2G".equals(currentNetworkType)) {
            return NDConfig.NETWORK_2G;
        } else if ("3G".equals(currentNetworkType)) {
            return NDConfig.NETWORK_3G;
        } else if ("4G".equals(currentNetworkType)) {
            return NDConfig.NETWORK_4G;
        } else if ("5G".equals(currentNetworkType)) {
            return NDConfig.NETWORK_5G;
        }
        return NDConfig.NETWORK_ALL;
    }

    public static NDConfig getDefaultInstance(Context context) {
        try {
            // Uses the fixed key "000000" with the default URL; returns null on
            // IllegalArgumentException.
            return NDConfig.getInstance(context, "000000", "https://www.test.com.cn/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    void startCollecting() {
        collecting = true;
    }

    /**
     * 是否可以上传
     * 取 enabled 与 当前模式 之AND：enabled 为 true 且处于 DEBUG 或 DEBUG_ONLY 模式时才可上传
     */
    boolean isReportable() {
        return enabled && (isDebugMode() || isDebugOnlyMode());
    }

    public synchronized TimeZone getTimeZone() {
        // Without an explicit zone, the device default is read on each call rather than stored.
        return (timeZone == null ? TimeZone.getDefault() : timeZone);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // 调试模式
    boolean isDebugMode() {
        return ModeEnum.DEBUG.equals(mode);
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    void stopCollecting() {
        collecting = false;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    boolean isDebugOnlyMode() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    boolean isCollecting() {
        return collecting;
    }

    public synchronized void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
    }

    boolean isNormalMode() {
        return ModeEnum.NORMAL.equals(mode);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public boolean isVerbose() {
        return verbose;
    }

    int getCacheTimeout() {
        // The storage value is unboxed as an Integer, so a stored value of another type throws
        // ClassCastException.
        return (Integer) this.timedCache.getValue();
    }

    public ModeEnum getMode() {
        return mode;
    }

    boolean isUploadEnabled() {
        return uploadEnabled;
    }

    synchronized boolean isNetworkAllowed(String currentNetwork) {
        // Example with mask 0x1E: "4G" gives 0x04 & 0x1E = 0x04, so it is allowed. "2G" gives 0x01
        // & 0x1E = 0, so it is refused.
        return (networkTypeMask(currentNetwork) & mask) != 0;
    }

    int getCacheCount() {
        return (Integer) this.sizedCache.getValue();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
