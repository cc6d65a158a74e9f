package com.applovin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
    private Activity topActivity;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
            if (context instanceof Activity) {
                instance.topActivity = (Activity) context;
            }
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance.tracker);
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
        return topActivity;
    }

    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 50);
    }

    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    };
}
