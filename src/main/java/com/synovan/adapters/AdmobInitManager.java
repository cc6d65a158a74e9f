package com.synovan.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.utils.AgeRestrictionUtil;

/**
 * Starts the Google Mobile Ads SDK, and tells which ad unit of a response served the ad.
 */
public class AdmobInitManager extends SdkInitHelper {
    /** Response extra naming the child ad unit that served a parent unit's request. */
    private static final String KEY_SUB_UNIT = "sub_ad_unit_id";
    private static volatile AdmobInitManager instance;

    private AdmobInitManager() {
        TAG = "AdmobInitManager ";
    }

    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MobileAds.initialize(context, status -> OnInitSuccess(status));
    }

    @Override
    public void updatePrivacyStates() {
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(AgeRestrictionUtil.isAgeRestrictedUser()
                        ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                        : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
                .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /** The child unit that served the response, "" when the requested unit itself did. */
    public String getSubAdmobPid(ResponseInfo responseInfo) {
        if (responseInfo == null) {
            return "";
        }
        Bundle extras = responseInfo.getResponseExtras();
        String sub = extras == null ? null : extras.getString(KEY_SUB_UNIT);
        return sub == null ? "" : sub;
    }
}
