package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;

import standin.Answers;
import standin.TopActivity;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 * The SDK keeps the activity on top, where its full-screen ads show. The network behind the
 * stand-in answers each request shortly after it is made, on the main thread, with a placeholder
 * ad, or with "no fill" while {@link #standInNoFill} is set; each shown ad pays
 * {@link #standInRevenue} USD.
 */
public class AppLovinSdk {
    /** Stand-in setting: every request answers "no fill". */
    public static volatile boolean standInNoFill;
    /** Stand-in setting: the revenue of each shown ad, in USD. */
    public static volatile double standInRevenue = 0.003;
    private static AppLovinSdk instance;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
            TopActivity.track(context);
        }
        return instance;
    }

    /** The started SDK, null before any getInstance. */
    public static synchronized AppLovinSdk current() {
        return instance;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        answer(() -> {
            initialized = configuration.sdkKey != null && !configuration.sdkKey.isEmpty();
            if (initialized && listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Activity getTopActivity() {
        return TopActivity.get();
    }

    public static void answer(Runnable answer) {
        Answers.answer(answer);
    }
}
