/*
 * Gathers static helpers the SDK shares: online parameters, install and launch-day facts, network
 * type, a local A/B flag, screen sizes, the status-bar height, orientation, keyboard hiding, and
 * event and error reporting. Most methods pass straight through to one helper or singleton. The
 * ones written out here add their own null and missing-value handling, so callers get "", false or
 * 0 back instead of null. The class holds no state of its own.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.common.net.NetworkUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.ErrorReporter;
import com.common.common.utils.EventTracker;
import com.common.common.utils.LaunchTracker;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.VersionHelper;
import com.common.common.utils.VideoPromotionChecker;

import java.util.HashMap;

import config.OnlineConfig;

/**
 * Shared helpers over the online parameters, events and the screen.
 */
public class CommonConfigUtils {

    /** The online parameter sent by the server; "" when absent. */
    public static String getOnlineConfigParams(String key) {
        String value = OnlineConfig.getValue(key);
        // A missing key is turned into "" here, so callers test with isEmpty instead of a null
        // check.
        return value == null ? "" : value;
    }

    public static String getAdzConfigAppId() {
        return VideoPromotionChecker.getDauAppId();
    }

    public static int getAppDebugStatic() {
        return AppContext.resolveDebugLevel(1);
    }

    public static String getInstallVersion(Context context) {
        return PackageInstallHelper.getInstance().getInstallVersion(context);
    }

    /** True while the running version is the one first installed. */
    public static boolean isInstallVersion(Context context) {
        String installVersion = getInstallVersion(context);
        // An empty install version gives false even when the version name is also empty; otherwise
        // the two strings must match exactly.
        return !TextUtils.isEmpty(installVersion)
                && installVersion.equals(VersionHelper.getInstance().getVersionName(context));
    }

    /** The day of use, counted from the first start (1 on the first day). */
    public static int getLauncherDays(Context context) {
        return LaunchTracker.getInstance().getDaysSinceFirstPlay(context);
    }

    public static String getNetworkTypeStatic() {
        return NetworkUtils.getNetworkType(AppContext.getApplication());
    }

    /** Whether this build is the ads A/B-test build (local config ADS_AB_TEST). */
    public static boolean isAdsABTest() {
        return ConfigReader.getBoolean("ADS_AB_TEST", false);
    }

    public static int getScreenWidth(Context context) {
        return VideoPromotionChecker.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return VideoPromotionChecker.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform resource is not found, and that case yields a
        // height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Activity activity) {
        // A null activity, a landscape orientation or an undefined one all give false.
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void hideKeyboard(View view) {
        // The null check comes first because the input service is looked up through the view's own
        // context.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input method service is returned, the call does nothing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** An event with a label. */
    public static void onEvent(String eventId, String label) {
        HashMap<String, Object> params = new HashMap<>();
        // The label always goes under the key "label", and a null label is stored as null.
        params.put("label", label);
        EventTracker.sendEventWithParamsDefault(eventId, params);
    }

    public static void onNewEvent(String eventId) {
        EventTracker.sendEventSimple(eventId);
    }

    public static void reportError(Context context, String message) {
        // The message is written to the log before it is handed to the error reporter.
        AppLog.logError(message);
        ErrorReporter.getInstance().report(context, message, false);
    }
}
