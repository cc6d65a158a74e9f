/*
 * Starts the Fyber Marketplace SDK through a lazily created singleton. When the SDK reports back,
 * it sets GDPR consent from the shared consent state, then passes the reported status to
 * OnInitSuccess in SdkInitHelper. COPPA status is applied separately through updatePrivacyStates.
 */
package com.synovan.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.ConsentSettings;

public class FyberInitManager extends SdkInitHelper{
    static volatile FyberInitManager instance;

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    public static FyberInitManager getInstance() {
        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                // Outcomes: stable GDPR off gives consent true. EEA with personal ads allowed
                // gives true, and EEA without it gives false. Outside the EEA no consent call is
                // made and the flag becomes false. The flag is only logged.
                boolean hasUserConsent = true;
                if (isExecuteStableGDPR(context)){
                    boolean isLocationEea = ConsentManager.getInstance().isLocationEea(context);
                    boolean isAllowPersonalAds = ConsentManager.getInstance().isAllowPersonalAds(context);
                    if (isLocationEea){
                        if (isAllowPersonalAds){
                            InneractiveAdManager.setGdprConsent(true);
                        }else{
                            InneractiveAdManager.setGdprConsent(false);
                            hasUserConsent = false;
                        }
                    }else{
                        hasUserConsent = false;
                    }

                }else{
                    InneractiveAdManager.setGdprConsent(true);
                }

                log(" UmpDialogUtil setHasUserConsent " + hasUserConsent + " getGDPRCustom " + ConsentSettings.getInstance().getGDPRCustom() +
                        " isLocationEea " + ConsentManager.getInstance().isLocationEea(context));
                // Whatever status the callback carries is handed on unchanged, so the base class
                // decides what that status means.
                FyberInitManager.this.OnInitSuccess(status);

            }
        });
    }

    /**
     * Only true marks the audience as COPPA-covered; false makes no SDK call at all.
     */
    public void setChildDirected(boolean isAgeRestrictedUser) {
        if (isAgeRestrictedUser) {
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
