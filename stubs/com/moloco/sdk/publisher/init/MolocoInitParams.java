package com.moloco.sdk.publisher.init;

import android.content.Context;

import com.moloco.sdk.publisher.MediationInfo;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * What the SDK starts with: the app key and the mediation it serves through.
 */
public class MolocoInitParams {
    private final Context appContext;
    private final String appKey;
    private final MediationInfo mediationInfo;

    public MolocoInitParams(Context appContext, String appKey, MediationInfo mediationInfo) {
        this.appContext = appContext;
        this.appKey = appKey;
        this.mediationInfo = mediationInfo;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public MediationInfo getMediationInfo() {
        return mediationInfo;
    }
}
