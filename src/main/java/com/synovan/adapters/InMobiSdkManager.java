package com.synovan.adapters;

import android.content.Context;

import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that starts the InMobi SDK (with the account id) and passes the user's GDPR consent
 * with the start; the age state follows once it succeeded.
 */
public class InMobiSdkManager extends SdkInitHelper {
    private static volatile InMobiSdkManager instance;

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                if (instance == null) {
                    instance = new InMobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InMobiSdk.init(context, FIRSTID, consentObject(context), new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error.getMessage());
                }
            }
        });
    }

    /**
     * Under the GDPR flow, consent follows the personal-ads choice inside the EEA and is not given
     * outside it; without the flow, consent is given.
     */
    private JSONObject consentObject(Context context) {
        JSONObject consent = new JSONObject();
        try {
            if (isExecuteStableGDPR(context)) {
                boolean isLocationEea = ConsentManager.getInstance().isLocationEea(context);
                consent.put("gdpr", isLocationEea ? "1" : "0");
                if (isLocationEea) {
                    consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, ConsentManager.getInstance().isAllowPersonalAds(context));
                }
            } else {
                consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true);
            }
        } catch (JSONException e) {
            log(e.getMessage());
        }
        return consent;
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
