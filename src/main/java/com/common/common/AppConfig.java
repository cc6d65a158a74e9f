package com.common.common;

/**
 * Process-wide build settings of the app.
 */
public class AppConfig {
    public static boolean debug = false;
    public static boolean debugLogging = false;
    /** This wrapper hosts a Unity game. */
    public static AppType appType = AppType.U3D_GAME_APP;

    /** App-store package names; index 7 is Google Play. */
    public static final String[] PACKAGE_NAMES = {
            "com.huawei.appmarket", "com.xiaomi.market", "com.oppo.market", "com.bbk.appstore",
            "com.tencent.android.qqdownloader", "com.sec.android.app.samsungapps", "com.amazon.venezia",
            "com.android.vending"
    };

    public static String getValue(String key, String defaultValue) {
        return ConfigReader.getString(key, defaultValue);
    }
}
