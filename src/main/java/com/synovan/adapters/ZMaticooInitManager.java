package com.synovan.adapters;

import android.content.Context;

import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Singleton that starts the zMaticoo SDK with the app key; the GDPR consent is passed before the
 * start, the age state once it succeeded.
 */
public class ZMaticooInitManager extends SdkInitHelper {
    private static volatile ZMaticooInitManager instance;

    private ZMaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    public static ZMaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (ZMaticooInitManager.class) {
                if (instance == null) {
                    instance = new ZMaticooInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Under the GDPR flow, consent follows the personal-ads choice inside the EEA and is left unset
     * outside it; without the flow, consent is given.
     */
    @Override
    public void initPlatforSDK(Context context) {
        if (isExecuteStableGDPR(context)) {
            if (ConsentManager.getInstance().isLocationEea(context)) {
                MaticooAds.setGDPRConsent(ConsentManager.getInstance().isAllowPersonalAds(context));
            }
        } else {
            MaticooAds.setGDPRConsent(true);
        }
        MaticooAds.init(context, FIRSTID, new MaticooAds.InitCallback() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(ComponentError error) {
                initErrorMsg = error == null ? "" : error.getMessage();
                OnInitFaile(initErrorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MaticooAds.setIsAgeRestrictedUser(AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
