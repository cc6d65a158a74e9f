/*
 * Runs the base ad SDK initialization, then has IconCacheAdapter initialize its platform SDK with
 * the same application.
 */
package com.synovan.adapters;

import android.app.Application;

public class AdvApiApp extends AdPlatformAdapter {
    private static String TAG = "AdvApiApp";

    @Override
    public void initAdsSdk(Application application, String appid) {
        super.initAdsSdk(application, appid);
        IconCacheAdapter.getInstance().initPlatforSDK(application);
    }
}
