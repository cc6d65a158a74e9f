/*
 * Analytics contract: initializeApp and initAnalytics take a Context. Events are logged either as
 * a Bundle or as a Map, alongside user properties and DMA consent.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase Analytics (FirebaseHelper).
 */
public interface FirebaseProvider {

    void initializeApp(Context context);

    void initAnalytics(Context context);

    void setDMAConsent();

    void onEventBundle(String eventName, Bundle bundle);

    void onEventMap(String eventName, Map<String, Object> params);

    void setUserProperty(String key, String value);
}
