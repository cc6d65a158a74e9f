/*
 * Works out how the app was opened from an Intent and returns a map with "open_source" and, in
 * most cases, "open_uri". Rules are tried in a fixed order: push markers in the extras, then the
 * pending flag, then the intent's scheme. The first match wins, and null is returned when nothing
 * matches. Separately, parseIntentData keeps the last path segment of the intent's data URI in a
 * static field. getOpenAppUserInfo reads it and resetOpenAppUserInfo clears it.
 */
package com.common.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 打开来源解析类
 */
public class OpenSourceParser {

    // 为 true 时下一次解析记为 OneSignal 推送打开，使用后复位
    public static boolean onesignalPending = false;
    // 打开app所需的用户信息
    private static String openAppUserInfo = "";

    /**
     * 解析打开来源数据
     */
    public static Map<String, String> getOpenSourceParams(Intent intent) {
        // Stays null for a null intent or when no rule matches, so callers must handle a null map.
        Map<String, String> openSource = null;
        if (intent != null) {
            if (isFirebasePush(intent.getExtras())) {
                openSource = new HashMap<>();
                openSource.put("open_source", "push");
                openSource.put("open_uri", "firebase_push");
            } else if (onesignalPending) {
                openSource = new HashMap<>();
                openSource.put("open_source", "push");
                openSource.put("open_uri", "onesignal_push");
                onesignalPending = false;
            } else if (isUmengPush(intent.getExtras())) {
                openSource = new HashMap<>();
                openSource.put("open_source", "push");
                openSource.put("open_uri", "umeng_push");
            } else if (isLocalPush(intent.getExtras())) {
                openSource = new HashMap<>();
                openSource.put("open_source", "push");
                openSource.put("open_uri", "local_push");
            } else if (isWidgetOpen(intent)) {
                openSource = new HashMap<>();
                openSource.put("open_source", "widget_open");
                Uri uri = intent.getData();
                if (uri != null) {
                    openSource.put("open_uri", uri.toString());
                }
            } else if (isDeepLink(intent)) {
                openSource = new HashMap<>();
                openSource.put("open_source", "deep_link");
                Uri uri = intent.getData();
                if (uri != null) {
                    openSource.put("open_uri", uri.toString());
                }
            } else if (isOtherProtocol(intent)) {
                openSource = new HashMap<>();
                openSource.put("open_source", "other_protocal");
                Uri uri = intent.getData();
                if (uri != null) {
                    openSource.put("open_uri", uri.toString());
                }
            }
        }

        return openSource;
    }

    private static boolean isDeepLink(Intent intent) {
        if (intent == null) return false;
        String scheme = intent.getScheme();
        return "https".equals(scheme);
    }

    public static String getOpenAppUserInfo() {
        return openAppUserInfo;
    }

    private static boolean isWidgetOpen(Intent intent) {
        if (intent == null) return false;
        String scheme = intent.getScheme();
        return "widget_open".equals(scheme);
    }

    public static void resetOpenAppUserInfo() {
        openAppUserInfo = "";
    }

    private static boolean isOtherProtocol(Intent intent) {
        if (intent == null) return false;
        String scheme = intent.getScheme();
        return !TextUtils.isEmpty(scheme);
    }

    /**
     * Only the presence of the key is checked, not its value.
     */
    private static boolean isFirebasePush(Bundle bundle) {
        if (bundle == null) return false;
        Set keys = bundle.keySet();
        return keys.contains("google.message_id");
    }

    /**
     * Both this and isLocalPush read the same CM_TYPE extra and differ only in the value they
     * compare. A missing key leaves the empty string, which matches neither.
     */
    private static boolean isUmengPush(Bundle bundle) {
        if (bundle == null) return false;
        Set keys = bundle.keySet();
        String umengValue = "";
        if (keys.contains("CM_TYPE")) {
            umengValue = bundle.getString("CM_TYPE", "");
        }
        return umengValue.equals("UM_PUSH_REMOTE");
    }

    // 推送部分相关逻辑
    private static boolean isLocalPush(Bundle bundle) {
        if (bundle == null) return false;
        Set keys = bundle.keySet();
        String localValue = "";
        if (keys.contains("CM_TYPE")) {
            localValue = bundle.getString("CM_TYPE", "");
        }
        return localValue.equals("LOCAL_PUSH");
    }

    public static void parseIntentData(Intent intent) {
        try {
            if (intent == null) {
                AppLog.debug("parseIntentData: Intent is null");
                return;
            }
            Uri intentData = intent.getData();
            String action = intent.getAction();
            AppLog.debug("parseIntentData: Data exists, action: " + (action != null ? action : "null"));
            // Example: path "/a/b/xyz" splits to ["", "a", "b", "xyz"] and stores "xyz". A path of
            // "/" splits to an empty array and goes to the else branch. Without a usable path the
            // previous value is kept.
            if (intentData != null && !TextUtils.isEmpty(intentData.getPath())) {
                String[] pathSegments = intentData.getPath().split("/");
                if (pathSegments.length > 0) {
                    openAppUserInfo = pathSegments[pathSegments.length - 1];
                    AppLog.debug("parseIntentData: openAppUserInfo=" + openAppUserInfo);
                } else {
                    AppLog.debug("parseIntentData: Path does not contain any segments");
                }
            } else {
                AppLog.debug("parseIntentData: Path is empty or null");
            }
        } catch (Exception e) {
            // Any exception is logged with its message, and openAppUserInfo stays as it was.
            AppLog.info("parseIntentData: Exception occurred", e.getMessage());
        }
    }
}
