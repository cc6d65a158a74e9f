package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContext;
import com.jh.utils.ConsentManager;
import com.self.api.icon.IconCache;

/**
 * Starts the house-ad SDK for the fused API source (api 21), which serves only once the SDK is up
 * and, in the EEA, only with the user's consent to personal ads.
 */
public class ApiSdkManager extends SdkInitHelper {
    private static volatile ApiSdkManager instance;

    private ApiSdkManager() {
        TAG = "ApiSdkManager ";
    }

    public static ApiSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApiSdkManager.class) {
                if (instance == null) {
                    instance = new ApiSdkManager();
                }
            }
        }
        return instance;
    }

    public boolean canRequestAds() {
        Context context = AppContext.getApplication();
        return !ConsentManager.getInstance().isLocationEea(context) || ConsentManager.getInstance().isAllowPersonalAds(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        IconCache.getInstance().initCache(context, () -> OnInitSuccess(""));
    }
}
