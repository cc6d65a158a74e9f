/*
 * Collects device facts for upload payloads. getInstance builds one process-wide instance, which
 * captures OS level, maker, model, brand and screen size into a read-only map at construction.
 * getNetworkType classifies the current connection lazily: the result is cached in a field and
 * recomputed at most about every 30 seconds, gated by isRefreshDue, which also updates the shared
 * timestamp. isNetworkConnected reads the active connection on every call without caching.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.ConnectivityUtils;
import util.ContextUtils;

public class DeviceInfoProvider2 {
    private static DeviceInfoProvider2 instance;
    private static final Object lock = new Object();
    private final Context appContext;
    private final int refreshIntervalSec = 30;
    private String deviceKey;
    private final Map<String, Object> deviceInfo;
    private String networkType = "NULL";
    /**
     * Milliseconds of the last network-type refresh; zero means none has happened yet, and
     * isRefreshDue rewrites it whenever it reports a refresh.
     */
    long lastRefreshTime;
    private final boolean cacheEnabled = true;

    // 距上次刷新超过 30 秒或系统时间回拨时需要重新获取网络类型
    private boolean isRefreshDue() {
        long now = System.currentTimeMillis();
        if (this.lastRefreshTime == 0L) {
            this.lastRefreshTime = now;
            return true;
        } else {
            // Refresh when the clock went backwards or more than 30 whole seconds have passed:
            // with the last refresh at 1000 ms, now 32000 gives 31 s and refreshes, while now
            // 31000 gives exactly 30 s and keeps the cached value.
            boolean refreshDue = now - this.lastRefreshTime < 0L || (now - this.lastRefreshTime) / 1000 > 30;
            if (refreshDue) {
                this.lastRefreshTime = now;
            }

            return refreshDue;
        }
    }

    private DeviceInfoProvider2(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a short-lived context.
        this.appContext = context.getApplicationContext();
        this.deviceKey = ContextUtils.getDeviceKey(context);
        this.deviceInfo = this.buildDeviceInfo(context);
    }

    public static DeviceInfoProvider2 getInstance(Context appContext) {
        // The lock makes concurrent first calls build a single instance; later calls return it and
        // ignore their context argument.
        synchronized(lock) {
            if (instance == null) {
                instance = new DeviceInfoProvider2(appContext);
            }

            return instance;
        }
    }

    private Map<String, Object> buildDeviceInfo(Context context) {
        Map<String, Object> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("_os_ver", Build.VERSION.SDK_INT + "");
        String manufacturer = Build.MANUFACTURER;
        // Null build fields become "UNKNOWN", so the map never holds null values.
        manufacturer = manufacturer != null ? manufacturer : "UNKNOWN";
        deviceInfoMap.put("_mfr", manufacturer);
        String model = Build.MODEL;
        model = model != null ? model : "UNKNOWN";
        deviceInfoMap.put("_dev_model", model);
        String brand = Build.BRAND;
        brand = brand != null ? brand : "UNKNOWN";
        deviceInfoMap.put("_brand", brand);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceInfoMap.put("_scr_height", dm.heightPixels);
        deviceInfoMap.put("_scr_width", dm.widthPixels);
        // Values are fixed at construction, so a later change in screen size is not reflected; the
        // returned map rejects modification.
        return Collections.unmodifiableMap(deviceInfoMap);
    }

    public String getNetworkType() {
        boolean canGettingRealNetworkType;
        // Within the refresh window the last computed string is returned without touching system
        // services.
        if (!this.isRefreshDue()) {
            return this.networkType;
        } else {
            ConnectivityManager cm = ConnectivityUtils.getConnectivityManager(this.appContext);
            if (cm != null) {
                // Wifi is checked first, so a device with both wifi and mobile data reports
                // "WIFI".
                NetworkInfo networkInfo = cm.getNetworkInfo(1);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    this.networkType = "WIFI";
                    return "WIFI";
                }
            }

            TelephonyManager tm = (TelephonyManager)this.appContext.getSystemService("phone");
            if (tm != null) {
                canGettingRealNetworkType = Build.VERSION.SDK_INT >= 29;
                boolean reportOnAndroid10 = this.appContext.getApplicationInfo().targetSdkVersion >= 29;
                // When the device runs API 29 or later and the app also targets 29 or later, the
                // generation is not queried and the generic "mobile_net" label is reported.
                if (canGettingRealNetworkType && reportOnAndroid10) {
                    this.networkType = "mobile_net";
                    return "mobile_net";
                }

                int networkType;
                try {
                    networkType = tm.getNetworkType();
                } catch (Exception e) {
                    this.networkType = "NULL";
                    return this.networkType;
                }

                // Known radio codes are bucketed into 2G, 3G, 4G and 5G; any other code leaves the
                // previously stored string in place and returns it.
                switch(networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    this.networkType = "2G";
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    this.networkType = "3G";
                    break;
                case 13:
                    this.networkType = "4G";
                    break;
                case 20:
                    this.networkType = "5G";
                    break;
                }

                return this.networkType;
            } else {
                // Without a telephony service "NULL" is returned, but the cached field is left as
                // it was.
                return "NULL";
            }
        }
    }

    public Map<String, Object> getDeviceInfo() {
        return this.deviceInfo;
    }

    boolean isNetworkConnected() {
        // Any exception thrown while querying connectivity results in false.
        try {
            ConnectivityManager connectivityMgr = ConnectivityUtils.getConnectivityManager(this.appContext);
            NetworkInfo activeInfo = connectivityMgr.getActiveNetworkInfo();
            return activeInfo != null && activeInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
