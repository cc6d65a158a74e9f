/*
 * Starts the Vungle SDK through a lazily created singleton using the application context. On
 * success it sets GDPR status from the shared consent state and reports to SdkInitHelper through
 * OnInitSuccess; on error it reports through OnInitFaile. It also gives the base class a fixed
 * list of prohibited adz plat IDs and applies COPPA status from the age-restriction setting.
 */
package com.synovan.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.AppContext;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.ConsentSettings;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends SdkInitHelper{
    private static volatile VungleInitManager instance;

    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<>());
    private int[] PROHIBITED_ADZ_PLAT_ID = {7};

    private VungleInitManager(){
        TAG = "VungleInitManager ";
    }

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    @Override
    public void initPlatforSDK(Context context) {
        try {
            // The SDK always gets the application context. The passed context is used only for the
            // consent queries inside the callback.
            VungleAds.init(AppContext.getApplication().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    // Outcomes: stable GDPR off gives status true. EEA with personal ads allowed
                    // gives true, and EEA without it gives false. Outside the EEA no status call
                    // is made and the flag becomes false. The flag is only logged.
                    boolean hasUserConsent = true;
                    if (isExecuteStableGDPR(context)){
                        boolean isLocationEea = ConsentManager.getInstance().isLocationEea(context);
                        boolean isAllowPersonalAds = ConsentManager.getInstance().isAllowPersonalAds(context);
                        if (isLocationEea){
                            if (isAllowPersonalAds){
                                VunglePrivacySettings.setGDPRStatus(true,"");
                            }else{
                                VunglePrivacySettings.setGDPRStatus(false,"");
                            }
                        }else{
                            hasUserConsent = false;
                        }
                    }else{
                        VunglePrivacySettings.setGDPRStatus(true,"");
                    }

                    log(" UmpDialogUtil setHasUserConsent " + hasUserConsent + " getGDPRCustom " + ConsentSettings.getInstance().getGDPRCustom() +
                            " isLocationEea " + ConsentManager.getInstance().isLocationEea(context));
                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError vungleError) {
                    if (vungleError != null){
                        // The error message is stored in initErrorMsg before the failure is
                        // reported, so the base class can read it.
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });
        } catch (Exception e) {
            // An exception thrown by init is only logged, and neither OnInitSuccess nor
            // OnInitFaile runs in that case.
            log(e.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean isAgeRestrictedUser) {
        // Both true and false are passed through, so a later false clears an earlier COPPA
        // marking.
        VunglePrivacySettings.setCOPPAStatus(isAgeRestrictedUser);
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
