/*
 * Static facade that sends analytics calls to three backends: StatisticHelper2 for counted and
 * parameterised events, FirebaseHelper for named events built from a Bundle, and BuglyHelper for
 * crash reporting setup. The once-only methods keep a boolean preference for each event. They send
 * only while that flag is false, and set it after sending. Convenience methods that take no value
 * pass 0 into the varargs of the method they wrap.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.analytics.BuglyHelper;
import app.analytics.FirebaseHelper;
import app.analytics.StatisticHelper2;
import promo.DeviceInfo;
import com.common.common.AppContext;

public class EventTracker {
    // Sends the event only the first time; a stored flag marks it as sent.
    public static void logEventOnce(String event, String action, int...values){
        // The key app_new_event_ plus the event name is shared with sendEventOnceWithParams and
        // logNewEventOnce, so an event sent once through any of them is suppressed in all three.
        // The flag is written after sending, so if the send throws, the flag stays false and the
        // next call tries again.
        if (!AppContext.getBooleanPreference("app_new_event_"+event, false)){
            sendEventWithValue(event, action, values);
            AppContext.setBooleanPreference("app_new_event_"+event, true);
        }
    }

    public static void recordEvent(String event) {
        // Maps to the backend's page-start call rather than a plain event; sendEvent maps to the
        // matching page-end call.
        StatisticHelper2.pageStart(event);
    }

    public static void initialize(Context context) {
        StatisticHelper2.init(context);
    }

    public static void sendEventWithParams(String event, HashMap<String, Object> params, int... value) {
        // Common route for parameterised events; the default, once-only, onNewEvent and
        // trackEventWithOption variants all end here.
        StatisticHelper2.trackEvent(event, params, value);
    }

    public static void sendEventWithParamsDefault(String event, HashMap<String, Object> params) {
        sendEventWithParams(event, params, 0);
    }

    public static void logNumericEvent(String event, int value, double amount) {
        StatisticHelper2.purchaseItem(event, value, amount);
    }

    public static void sendEventOnceWithParams(String event, HashMap<String, Object> map, int...values){
        if (!AppContext.getBooleanPreference("app_new_event_"+event, false)){
            // Uses the same flag namespace as logEventOnce, so the map is sent only on the first
            // call for this event name, even if later calls carry different values.
            sendEventWithParams(event, map, values);
            AppContext.setBooleanPreference("app_new_event_"+event, true);
        }
    }

    public static void sendEvent(String event) {
        StatisticHelper2.reportPageEnd(event);
    }

    public static void setCurrentScreen(String screenName) {
        // The screen name goes to the backend's level-start call; logUserAction and logScreen use
        // level-complete and level-failed.
        StatisticHelper2.levelStart(screenName);
    }

    public static void logOnceEvent(String event) {
        logNewEventOnce(event, 0);
    }

    // Only records the flag; nothing is sent.
    public static void logAppEventOnce(String key) {
        // Uses the app_event_ prefix, separate from app_new_event_, so setting these flags does
        // not affect the sending once-only methods.
        if (!AppContext.getBooleanPreference("app_event_"+key, false)) {
            AppContext.setBooleanPreference("app_event_"+key, true);
        }
    }

    public static void sendEventWithValue(String event, String label, int...values){
        StatisticHelper2.trackEventFromJson(event, label, values);
    }

    public static void sendEventSimple(String event){
        sendRawEvent(event, 0);
    }

    public static void initSdk(Context context) {
        BuglyHelper.initBugly(context);
    }

    public static void sendRawEvent(String key, int...value){
        StatisticHelper2.trackEventDefault(key, value);
    }

    public static void onAppStart(Context context, String name) {
    }

    public static void logAchievementUnlocked(String achievementId) {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achievementId);
        FirebaseHelper.logEventBundle("unlock_achievement", bundle);
    }

    public static void logTutorialComplete(String tutorial) {
        Bundle bundle = new Bundle();
        FirebaseHelper.logEventBundle("tutorial_complete", bundle);
    }

    public static void logLabelEventOnce(String key, String label) {
        // The key includes the label, so each key and label pair gets its own flag; e.g. key level
        // with label 3 gives app_event_level_label_3.
        if (!AppContext.getBooleanPreference("app_event_"+key+"_label_"+label, false)) {
            AppContext.setBooleanPreference("app_event_"+key+"_label_"+label, true);
        }
    }

    public static void initTracking(Context context) {
        StatisticHelper2.reportDayStart(context);
    }

    public static void logNewEventOnce(String key, int...values){
        // Third method on the app_new_event_ namespace; sends through sendRawEvent with the given
        // values only on the first call for the key.
        if (!AppContext.getBooleanPreference("app_new_event_"+key, false)){
            sendRawEvent(key, values);
            AppContext.setBooleanPreference("app_new_event_"+key, true);
        }
    }

    public static void logUserAction(String event) {
        StatisticHelper2.levelComplete(event);
    }

    public static void logSpendCurrency(String currencyName, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", currencyName);
        bundle.putInt("value", value);
        FirebaseHelper.logEventBundle("spend_virtual_currency", bundle);
    }

    public static void setUserProperty(String key, String value) {
        StatisticHelper2.emptyHook(key, value);
    }

    public static void sendEventValue(String event, String label) {
        sendEventWithValue(event, label, 0);
    }

    public static void logShare(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        FirebaseHelper.logEventBundle("share", bundle);
    }

    // Device id falls back to the MAC address, then to the fallback id.
    public static String buildDeviceInfo(Context context) {
        try {
            String device_id = "";
            String mac = "";
            JSONObject data = new JSONObject();
            // Each lookup has its own try, so a failing source leaves its value empty and the next
            // fallback still runs.
            try{
                device_id = DeviceInfo.getPrimaryId();
            }catch (Exception e){
            }
            try{
                mac = DeviceInfo.getMacAddress();
                // mac is added to the JSON only when getMacAddress returns without throwing.
                data.put("mac", mac);
            }catch (Exception e){
            }
            // Example: an empty primary id and a MAC of aa:bb give device_id aa:bb; when both are
            // empty, getFallbackId supplies the value.
            if(TextUtils.isEmpty(device_id)){
                device_id = mac;
            }
            if(TextUtils.isEmpty(device_id)){
                try{
                    device_id = DeviceInfo.getFallbackId();
                }catch (Exception e){
                }
            }
            data.put("device_id", device_id);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void logLabelEventOnceWithValue(String key, String label, int value) {
        // Shares the flag key with logLabelEventOnce, so a pair marked by either method counts as
        // marked for both.
        if (!AppContext.getBooleanPreference("app_event_"+key+"_label_"+label, false)) {
            AppContext.setBooleanPreference("app_event_"+key+"_label_"+label, true);
        }
    }

    public static void logPostScore(String character, String level, String score) {
        Bundle bundle = new Bundle();
        bundle.putString("character", character);
        bundle.putString("level", level);
        bundle.putString("score", score);
        FirebaseHelper.logEventBundle("post_score", bundle);
    }

    public static void logTutorialBegin(String tutorial) {
        Bundle bundle = new Bundle();
        FirebaseHelper.logEventBundle("tutorial_begin", bundle);
    }

    public static void trackCustomEvent(Context context, String eventName, HashMap<String, Object> params) {
        StatisticHelper2.trackEventWithParams(context, eventName, params);
    }

    /**
     * Once-only map path with the value fixed at 0; logNewEventPair does the same for the label
     * path.
     */
    public static void sendEventOnceDefault(String event, HashMap<String, Object> builder) {
        sendEventOnceWithParams(event, builder, 0);
    }

    public static void onStart(Context context) {
    }

    public static void logNewEventPair(String event, String label) {
        logEventOnce(event, label, 0);
    }

    public static void logSelectContent(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        FirebaseHelper.logEventBundle("select_content", bundle);
    }

    public static void logEarnCurrency(String currencyName, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", currencyName);
        bundle.putInt("value", value);
        FirebaseHelper.logEventBundle("earn_virtual_currency", bundle);
    }

    public static void logScreen(String event) {
        StatisticHelper2.levelFailed(event);
    }

    public static void onNewEvent(String event, HashMap<String, Object> params, int... values) {
        sendEventWithParams(event, params, values);
    }

    public static void trackEventWithOption(String event, HashMap<String, Object> params, int... values) {
        sendEventWithParams(event, params, values);
    }
}
