package com.common.account.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.UserApp;
import com.common.common.utils.AppLog;

import resource.ResourceHelper;

/**
 * Helpers of the account screens: log, main thread, top activity, toasts and the app's resources
 * looked up by name.
 */
public class AccountCommonUtils {

    private static final String TAG = "COM-Account";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AccountCommonUtils() {
    }

    private static class Holder {
        private static final AccountCommonUtils INSTANCE = new AccountCommonUtils();
    }

    public static AccountCommonUtils getInstance() {
        return Holder.INSTANCE;
    }

    public static void log(String msg) {
        AppLog.d(TAG, msg);
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Runs on the top activity's UI thread; with no activity, on the main thread. */
    public static void runOnActivity(Runnable runnable) {
        Activity activity = getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runOnUiThread(runnable);
        }
    }

    public static Activity getTopActivity() {
        return UserApp.getTopAct();
    }

    public void showToast(String msg) {
        UserApp.showToast(msg);
    }

    public void showToastOnUi(String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    /** The app's string of that name, "" when there is none. */
    public String getStringResource(String name) {
        return ResourceHelper.getString(AppContext.getApplication(), name);
    }

    /** The app's dimen of that name in its own unit (sp for text sizes), 0 when there is none. */
    public float getDimenSize(String name) {
        Resources res = AppContext.getApplication().getResources();
        int id = ResourceHelper.getResId("dimen", name);
        return id == 0 ? 0f : res.getDimension(id) / res.getDisplayMetrics().scaledDensity;
    }

    /** Hides the middle of a phone number or an e-mail name: 138****5678, ab***@mail.com. */
    public String maskNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int at = text.indexOf('@');
        if (at > 0) {
            return text.substring(0, Math.min(2, at)) + "***" + text.substring(at);
        }
        if (text.length() < 8) {
            return text;
        }
        return text.substring(0, 3) + "****" + text.substring(text.length() - 4);
    }
}
