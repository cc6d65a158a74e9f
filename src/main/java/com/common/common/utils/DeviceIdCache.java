/*
 * Lazily creates one shared instance with double-checked locking on a volatile field, and caches
 * the id from IdProvider, asking again whenever the cached value is null or empty.
 */
package com.common.common.utils;

import android.text.TextUtils;

import promo.IdProvider;

public class DeviceIdCache {
    private static volatile DeviceIdCache instance;
    private String deviceId;

    private DeviceIdCache() {}

    public static DeviceIdCache getInstance() {
        if (instance == null) {
            synchronized (DeviceIdCache.class) {
                if (instance == null) {
                    instance = new DeviceIdCache();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = IdProvider.getDeviceId();
        }
        return deviceId;
    }
}
