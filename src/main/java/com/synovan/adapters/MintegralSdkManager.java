/*
 * Singleton that starts the Mintegral SDK from FIRSTID, a comma list whose first two items are the
 * app id and app key. It fails at once with the raw id when fewer than two items are present. When
 * the GDPR flow applies in the EEA, it sets consent before the start, then reports the SDK
 * callback's outcome through OnInitSuccess or OnInitFaile. updatePrivacyStates passes the age
 * restriction on as COPPA status.
 */
package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContext;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

/**
 * Starts the Mintegral SDK. Its id is the line's ids "appId,appKey,...".
 */
public class MintegralSdkManager extends SdkInitHelper {
    private static volatile MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Example: "123,abc,x" gives ids[0]="123" and ids[1]="abc", and later items are ignored;
        // "123" gives one item and fails the check below.
        String[] ids = FIRSTID.split(",");
        if (ids.length < 2) {
            // The message carries the raw id string, so a malformed id shows up in the failure.
            initErrorMsg = "ids " + FIRSTID;
            OnInitFaile(initErrorMsg);
            return;
        }
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        if (isExecuteStableGDPR(context) && ConsentManager.getInstance().isLocationEea(context)) {
            // Consent is set before init so the SDK starts with it; outside the EEA or without the
            // flow, nothing is passed.
            sdk.setConsentStatus(context, ConsentManager.getInstance().isAllowPersonalAds(context)
                    ? MBridgeConstans.IS_SWITCH_ON : MBridgeConstans.IS_SWITCH_OFF);
        }
        Map<String, String> config = sdk.getMBConfigurationMap(ids[0], ids[1]);
        sdk.init(config, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String message) {
                // Kept in initErrorMsg as well as passed on, as in the id-count failure above.
                initErrorMsg = message;
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Uses the application context rather than a caller's, so this can run without a context
        // argument.
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(AppContext.getApplication(), AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
