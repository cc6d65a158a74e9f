package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Forwards statistics to AppsFlyer (AppsFlyerHelper).
 */
public interface AppsFlyerProvider {

    void initSDK(Application application, boolean delayReport);

    void onEventOnLineTimeNum(int level);

    void onEvent(Context context, String eventName);

    void onEvent(Context context, String eventName, Map<String, Object> params);

    void manualStartLogSession();

    void onEventNextDayStart(Context context);

    /** Purchase revenue: the in_app_purchase event with the amount times the revenue proportion. */
    void onEventRevenue(Context context, Float amount, String productType, String itemId, String currency);
}
