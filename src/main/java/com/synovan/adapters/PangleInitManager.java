/*
 * Singleton that initializes the Pangle SDK. buildConfig makes a PAGConfig from the consent state,
 * the age restriction and the optional user data and adx id, then initPlatforSDK passes it to
 * PAGSdk.init with FIRSTID as the app id. Init success and failure are posted back through
 * handlers to the base helper's callbacks. Because buildConfig reads userData and adxId,
 * setUserData and setAdxId count only if called before initPlatforSDK.
 */
package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.ConsentManager;
import com.jh.utils.ConsentSettings;
import com.jh.utils.LogUtil;

public class PangleInitManager extends SdkInitHelper {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    static volatile PangleInitManager instance;

    private PangleInitManager() {
        TAG = "TTInitManager ";
    }

    /**
     * Empty means not sent; buildConfig applies these only when non-empty.
     */
    private String userData = "";
    private String adxId = "";

    /**
     * Consent rules: when isExecuteStableGDPR is true, an EEA user with personal ads allowed gets
     * GDPR consent 1, an EEA user without gets 0, and a non-EEA user gets no GDPR value. When it
     * is false, consent is 1. Multi-process support is off.
     */
    private PAGConfig buildConfig(Context context, String appId) {

        PAGConfig.Builder configBuilder = new PAGConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false);

        boolean hasUserConsent = false;
        if (isExecuteStableGDPR(context)) {
            boolean isLocationEea = ConsentManager.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = ConsentManager.getInstance().isAllowPersonalAds(context);

            LogUtil.LogDByDebug("Pangle Adapter 初始化" + " GDPR是否位于欧盟：" + isLocationEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);

            if (isLocationEea){
                if (isAllowPersonalAds) {
                    configBuilder.setGDPRConsent(1);
                    hasUserConsent = true;
                }else {
                    configBuilder.setGDPRConsent(0);
                }
            }

        } else {
            configBuilder.setGDPRConsent(1);
            hasUserConsent = true;
        }
        LogUtil.LogDByDebug(" TTInitManager UmpDialogUtil setHasUserConsent "+hasUserConsent+" getGDPRCustom "+ConsentSettings.
                getInstance().getGDPRCustom()+" isLocationEea "+ConsentManager.getInstance().isLocationEea(context));

        // The age restriction step runs last, before the optional user data and adx id are set on
        // the builder it returns.
        PAGConfig.Builder updateBuilder = updatePrivacyStates(configBuilder);
        if (!TextUtils.isEmpty(userData)) {
            updateBuilder.setUserData(userData);
        }
        if (!TextUtils.isEmpty(adxId)) {
            updateBuilder.setAdxId(adxId);
        }

        return updateBuilder.build();
    }

    public static PangleInitManager getInstance() {
        if (instance == null) {
            synchronized (PangleInitManager.class) {
                if (instance == null) {
                    instance = new PangleInitManager();
                }
            }
        }
        return instance;
    }

    public String getBiddingToken() {
        return PAGSdk.getBiddingToken();
    }

    @Override
    public void initPlatforSDK(Context context) {
        PAGSdk.init(context, buildConfig(context, FIRSTID), new PAGSdk.PAGInitCallback() {
            @Override
            public void fail(final int code, final String msg) {
                // Failure is posted to the looper of the thread delivering the callback, and code
                // and message are joined with no separator; for example, 10 and "timeout" become
                // "10timeout".
                Handler handler = new Handler(Looper.myLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initErrorMsg = code + msg;
                        OnInitFaile(code + msg);
                    }
                });
            }

            @Override
            public void success() {
                // Success is always posted to the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });

            }
        });
    }

    /**
     * The builder is changed only when AgeRestrictionUtil can return an age; otherwise it comes
     * back as given.
     */
    public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder) {
        if (AgeRestrictionUtil.canReturnAge()) {
            builder = setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), builder);
        }
        return builder;
    }

    public PAGConfig.Builder setChildDirected(boolean childDirected, PAGConfig.Builder builder) {

        return builder;
    }

    /**
     * Stored for the next buildConfig; it has no effect on an SDK that is already initialized.
     */
    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setAdxId(String adxId) {
        this.adxId = adxId;
    }
}
