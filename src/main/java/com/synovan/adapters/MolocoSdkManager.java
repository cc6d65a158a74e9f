package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContext;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.init.MolocoInitParams;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

/**
 * Singleton that starts the Moloco SDK with the app key and the mediation set by the adapter; the
 * privacy choices are passed before the start.
 */
public class MolocoSdkManager extends SdkInitHelper {
    private static volatile MolocoSdkManager instance;
    private MediationInfo mediationInfo;

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager ";
    }

    public static MolocoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MolocoSdkManager.class) {
                if (instance == null) {
                    instance = new MolocoSdkManager();
                }
            }
        }
        return instance;
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void initPlatforSDK(Context context) {
        updatePrivacyStates();
        Moloco.initialize(new MolocoInitParams(context, FIRSTID, mediationInfo), new MolocoInitializationListener() {
            @Override
            public void onMolocoInitializationStatus(MolocoInitStatus status) {
                if (status.getInitialization() == MolocoInitStatus.Initialization.SUCCESS) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = status.getDescription();
                    OnInitFaile(status.getDescription());
                }
            }
        });
    }

    /**
     * Under the GDPR flow, consent follows the personal-ads choice inside the EEA and is not given
     * outside it (null: no choice passed); without the flow, consent is given.
     */
    @Override
    public void updatePrivacyStates() {
        Context context = AppContext.getApplication();
        Boolean consent = true;
        if (isExecuteStableGDPR(context)) {
            consent = ConsentManager.getInstance().isLocationEea(context)
                    ? ConsentManager.getInstance().isAllowPersonalAds(context) : null;
        }
        MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings(consent, AgeRestrictionUtil.isAgeRestrictedUser(), null));
    }
}
