package com.common.route.installreferrer;

import android.content.Context;

import java.util.HashMap;

/**
 * Install-referrer (ad source) service, found through the service locator.
 */
public interface InstallReferrerProvider {
    void initInstallReferrer();

    void onEvent(Context ctx, int eventType, HashMap<String, Object> eventValues);

    String getAdsUtmSource();
}
