/*
 * Same per-context, per-key registry pattern as the general statistics config, used for user-info
 * settings. It has mode, network mask, time zone and base URL, but no cache storage. getInstance
 * creates or returns the shared object. The constructor starts loading a preferences file named by
 * this class's own prefix and the app key.
 */
package com.common.newstatistic;

import android.content.Context;
import android.text.TextUtils;

import app.common.ParseUtils;
import com.common.common.AppContextHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

class NDUserInfoConfig {

    private static final PrefsLoader prefsLoader = new PrefsLoader();

    /**
     * Reversed from a different constant than the general config's, so the two classes use
     * separate preferences files for the same key.
     */
    private static final String prefsNamePrefix = ParseUtils.reverseString("gifnocofniresu.scitsitatsdn.tsebodew.moc");

    static final int NETWORK_2G = 0x01;
    static final int NETWORK_3G = 0x02;
    static final int NETWORK_4G = 0x04;
    static final int NETWORK_WIFI = 0x08;
    static final int NETWORK_5G = 0x10;

    static final int NETWORK_ALL = 0xFF;

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }

    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private volatile boolean enabled;
    private boolean verbose = false;
    /**
     * Same default as the general config: 0x1E, so every type but 2G is allowed.
     */
    private int mask = NETWORK_3G | NETWORK_4G | NETWORK_WIFI | NETWORK_5G;

    final Context appContext;
    final String appKey;
    private final AppContextHelper appInfo;
    private final String baseUrl;
    private TimeZone timeZone;
    private SSLSocketFactory sslSocketFactory;

    /**
     * Kept apart from the general config's registry, so the same key yields independent objects in
     * the two classes. It is guarded by locking this map.
     */
    private static final Map<Context, Map<String, NDUserInfoConfig>> instances = new HashMap<Context, Map<String, NDUserInfoConfig>>();

    private NDUserInfoConfig(Context context, String appKey, String baseUrl) {
        this.appContext = context.getApplicationContext();
        // The file name is the prefix, "_" and the key; for example, key "111111" gives the prefix
        // followed by "_111111".
        prefsLoader.loadPrefs(appContext, prefsNamePrefix + "_" + appKey);

        this.appInfo = AppContextHelper.getInstance(appContext);
        this.appKey = appKey;
        // A null or empty URL is replaced by this class's default address.
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? "https://www.test.com/" : baseUrl;
    }

    public static NDUserInfoConfig getDefaultInstance(Context context) {
        try {
            // Fixed key "111111". An IllegalArgumentException from getInstance becomes null.
            return NDUserInfoConfig.getInstance(context, "111111", "https://www.test.com/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Always supplies the default URL, so the URL only matters if this call creates the instance.
     */
    static NDUserInfoConfig getInstanceSafe(Context context, String appKey) {
        try {
            return NDUserInfoConfig.getInstance(context, appKey, "https://www.test.com/");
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
        // "NULL" or any unknown name returns NETWORK_ALL, which passes whenever the mask is
        // non-zero.
        if ("NULL".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_ALL;
        } else if ("WIFI".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_WIFI;
        } else if ("2G".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_2G;
        } else if ("3G".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_3G;
        } else if ("4G".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_4G;
        } else if ("5G".equals(currentNetworkType)) {
            return NDUserInfoConfig.NETWORK_5G;
        }
        return NDUserInfoConfig.NETWORK_ALL;
    }

    /**
     * 获取对象
     *
     * @param context
     * @param appKey
     * @param baseUrl 上传数据地址
     * @return
     */
    public static NDUserInfoConfig getInstance(Context context, String appKey, String baseUrl) {
        // Using the application context lets calls from different components share one entry.
        final Context appContext = context.getApplicationContext();
        synchronized (instances) {
            Map<String, NDUserInfoConfig> m = instances.get(appContext);
            if (m == null) {

                m = new HashMap<>();
                instances.put(appContext, m);
            }

            // When the key is already present, the stored object is returned and the baseUrl
            // argument is ignored.
            NDUserInfoConfig instance = m.get(appKey);

            if (instance == null) {
                instance = new NDUserInfoConfig(appContext, appKey, baseUrl);
                m.put(appKey, instance);
            }

            return instance;
        }
    }

    public synchronized TimeZone getTimeZone() {
        // Falls back to the device default zone on every call until a zone is set.
        return (timeZone == null ? TimeZone.getDefault() : timeZone);
    }

    public synchronized void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
    }

    synchronized boolean isNetworkAllowed(String currentNetwork) {
        // Example: "WIFI" gives 0x08 & 0x1E = 0x08, which is allowed; "2G" gives 0, which is
        // refused.
        return (networkTypeMask(currentNetwork) & mask) != 0;
    }

    boolean isReportable() {
        // Requires both the enabled flag and a debug mode (DEBUG or DEBUG_ONLY), so NORMAL mode is
        // never reportable.
        return enabled && (isDebugMode() || isDebugOnlyMode());
    }

    boolean isDebugOnlyMode() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    boolean isDebugMode() {
        return ModeEnum.DEBUG.equals(mode);
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }


    boolean isNormalMode() {
        return ModeEnum.NORMAL.equals(mode);
    }

    String getBaseUrl() {
        return baseUrl;
    }

    public ModeEnum getMode() {
        return mode;
    }


}
