package com.synovan.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.jh.sdk.AdConfigManager;

import java.util.HashMap;

import l1.AdPlatConfig2;

/**
 * An SDK starter of one or more ad networks (subclasses), and the registry of them: each starter
 * whose networks the ad config uses, with the network's app id (the first of its ids). Fast
 * starters (isFastApp) are started before the others.
 */
public class AdPlatformAdapter {
    /** The starters of the app, by class name (a starter not in the build is skipped). */
    private static final String[] STARTERS = {
            "com.synovan.adapters.AdsSdkAdapter",
            "com.synovan.adapters.FastAppAdapter",
            "com.synovan.adapters.AdvApiApp",
    };
    private static volatile AdPlatformAdapter instance;

    public static AdPlatformAdapter getInstance() {
        if (instance == null) {
            synchronized (AdPlatformAdapter.class) {
                if (instance == null) {
                    instance = new AdPlatformAdapter();
                }
            }
        }
        return instance;
    }

    public void initAdsSdk(Application application, String appId) {
    }

    /** The networks this starter starts. */
    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void updatePrivacyStates() {
    }

    public boolean isFastApp() {
        return false;
    }

    /** True when the SDK may be started before the splash ad. */
    public boolean splashInitAdvance() {
        return false;
    }

    public HashMap<AdPlatformAdapter, String> getFastAppsMap() {
        return starters(true);
    }

    public HashMap<AdPlatformAdapter, String> getAppsMap() {
        return starters(false);
    }

    private HashMap<AdPlatformAdapter, String> starters(boolean fast) {
        HashMap<AdPlatformAdapter, String> map = new HashMap<>();
        for (String name : STARTERS) {
            AdPlatformAdapter starter;
            try {
                starter = (AdPlatformAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                continue;
            }
            if (starter.isFastApp() != fast) {
                continue;
            }
            String appId = starter.getPLAT_IDS().length == 0 ? AdConfigManager.getInstance().appId : configuredAppId(starter.getPLAT_IDS());
            if (appId != null) {
                map.put(starter, appId);
            }
        }
        return map;
    }

    /** The first id of the first config line of one of platIds, null when the config uses none. */
    private static String configuredAppId(int[] platIds) {
        for (int platId : platIds) {
            AdPlatConfig2 plat = AdConfigManager.getInstance().findPlat(platId);
            if (plat != null && !TextUtils.isEmpty(plat.adIdVals)) {
                return plat.adIdVals.split(",")[0];
            }
        }
        return null;
    }
}
