/*
 * Singleton that starts AppLovin with FIRSTID as the SDK key. When the GDPR flow applies in the
 * EEA, it first passes the user's consent choice. A finished start goes to OnInitSuccess with the
 * SDK's configuration.
 */
package com.synovan.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.jh.utils.ConsentManager;

/**
 * Starts the AppLovin SDK (MAX); its id is the SDK key.
 */
public class ApplovinSdkManager extends SdkInitHelper {
    private static volatile ApplovinSdkManager instance;

    private ApplovinSdkManager() {
        TAG = "ApplovinSdkManager ";
    }

    public static ApplovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinSdkManager.class) {
                if (instance == null) {
                    instance = new ApplovinSdkManager();
                }
            }
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        // Asks the SDK for the instance tied to the context on each call; none is stored here.
        return AppLovinSdk.getInstance(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Consent is set before initialize so the SDK starts with it; outside the EEA or without
        // the flow, no consent value is passed.
        if (isExecuteStableGDPR(context) && ConsentManager.getInstance().isLocationEea(context)) {
            AppLovinPrivacySettings.setHasUserConsent(ConsentManager.getInstance().isAllowPersonalAds(context), context);
        }
        getApplovinSdk(context).initialize(AppLovinSdkInitializationConfiguration.builder(FIRSTID, context).build(),
                configuration -> OnInitSuccess(configuration));
    }
}
