/*
 * Lazily creates one shared init helper that runs the base initialization, then starts the icon
 * cache and reports success only when the cache's finish callback fires.
 */
package com.synovan.adapters;

import android.content.Context;

import com.self.api.icon.IconCache;

public class IconCacheAdapter extends SdkInitHelper {
    private static volatile IconCacheAdapter instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create a
     * single instance.
     */
    public static IconCacheAdapter getInstance() {
        if (instance == null) {
            synchronized (IconCacheAdapter.class) {
                if (instance == null) {
                    instance = new IconCacheAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        super.initPlatforSDK(context);
        IconCache.getInstance().initCache(context, new IconCache.InitCallback() {
            @Override
            public void onFinish() {
                log("init finish");
                // Success carries an empty message and is sent from the cache callback, not when
                // initPlatforSDK returns.
                OnInitSuccess("");
            }
        });
    }
}
