/*
 * Holds a single initialiser that writes privacy settings into Unity Ads MetaData and then
 * initialises the SDK. initPlatforSDK decides the gdpr.consent value from the consent helpers
 * before calling UnityAds.initialize with FIRSTID. Success and failure are passed to OnInitSuccess
 * and OnInitFaile, and a failure's error and message are also kept for getError and getMessage.
 * updatePrivacyStates writes the age-restriction result under the child-directed key.
 */
package com.synovan.adapters;

import android.content.Context;

import com.common.common.AppContext;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.ConsentSettings;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityInitManager extends SdkInitHelper {
    /**
     * Stays null until an initialisation fails; a later success does not clear it.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    static volatile UnityInitManager instance;
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    /**
     * Returned as is by getProhibitedAdzPlatId.
     */
    private int[] PROHIBITED_ADZ_PLAT_ID = new int[]{6};  // 将无法获取的广告源id写入。


    private UnityInitManager(){
        TAG = "UnityInitManager ";
    }

    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;

    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        boolean isHasUserConsent = true;
        // When stable GDPR applies, consent is written only for users in the EEA, following their
        // choice about personalised ads.
        if (isExecuteStableGDPR(ctx)) {
            boolean isLocationEea = ConsentManager.getInstance().isLocationEea(ctx);
            boolean isAllowPersonalAds = com.jh.utils.ConsentManager.getInstance().isAllowPersonalAds(ctx);
            if (isLocationEea) { // 判断是否在欧盟地区
                MetaData metaDataa = new MetaData(ctx);
                if (isAllowPersonalAds) { //允许个性化广告
                    metaDataa.set("gdpr.consent", true);
                } else {
                    metaDataa.set("gdpr.consent", false);
                    isHasUserConsent = false;
                }
                metaDataa.commit();
            } else {
                // Outside the EEA no consent metadata is written at all.
                isHasUserConsent = false;
            }
        } else {
            // When stable GDPR does not apply, consent is always written as true.
            MetaData metaDataa = new MetaData(ctx);
            metaDataa.set("gdpr.consent", true);
            metaDataa.commit();
        }

        log(" UmpDialogUtil setHasUserConsent " + isHasUserConsent + " getGDPRCustom "
                + ConsentSettings.getInstance().getGDPRCustom()
                + " isLocationEea " + ConsentManager.getInstance().isLocationEea(ctx));
        // Initialisation starts after the metadata commits above, so the SDK sees the consent
        // value from the start.
        UnityAds.initialize(ctx, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, final String message) {
                // The message is stored in the shared initErrorMsg as well as the local fields
                // before the failure is reported.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }


    /**
     * Use to set whether or not your app, or a specific operation within your app, should be treated as child-directed.
     * @param isChildDirected true if the app is marked as child directed, otherwise false.
     */
    public void setChildDirected(boolean isChildDirected, Context ctx) {
        // With a null context nothing is written and the flag stays as it was.
        if(ctx != null){
            MetaData metaDataa = new MetaData(ctx);
            metaDataa.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
            metaDataa.commit();
        }
    }
    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestrictedUser = AgeRestrictionUtil.isAgeRestrictedUser();
        // The application context is used so the flag can be written without an activity.
        setChildDirected(isAgeRestrictedUser, AppContext.getApplication());
    }
}
