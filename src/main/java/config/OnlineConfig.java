package config;

import app.remoteconfig.OnlineConfigManager;

/**
 * Static access to the online config ("remotecfg"), backed by {@link OnlineConfigManager}.
 */
public final class OnlineConfig {

    private OnlineConfig() {
    }

    /** The value of an online param, "" when absent. */
    public static String getValue(String key) {
        return OnlineConfigManager.getInstance().getConfigValue(key);
    }

    public static String getParam(String key) {
        return getValue(key);
    }

    public static String getConfig(String key) {
        return getValue(key);
    }

    /** Server time, calibrated from the last config response (0 before any). */
    public static long getServerTime() {
        return OnlineConfigManager.getInstance().getRemainingTime();
    }

    public static long getDuration() {
        return getServerTime();
    }

    /** True once a config fetch has succeeded in this process. */
    public static boolean isConfigLoaded() {
        return OnlineConfigManager.getInstance().isAbEnabled();
    }

    public static boolean isConfigFetched() {
        return isConfigLoaded();
    }

    public static void addConfigSuccessListener(OnlineConfigListener listener) {
        OnlineConfigManager.getInstance().addConfigSuccessListener(listener);
    }

    public static void removeConfigSuccessListener(OnlineConfigListener listener) {
        OnlineConfigManager.getInstance().removeConfigSuccessListener(listener);
    }

    /** A new UATT config is saved: fetch again, so the next request carries it. */
    public static void onUattConfigUpdated() {
        OnlineConfigManager.getInstance().setAbEnabled(true);
    }
}
