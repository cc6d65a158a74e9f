/*
 * Singleton around Google UMP consent. requestConsentInfo starts an update with an optional
 * three-second main-thread timeout, and the success, failure and dismiss listeners call back here
 * to read the IAB TCF purpose consents, report analytics events and complete the caller's
 * delegate. Region and consent flags are cached in fields and persisted under the module_gdpr_ump
 * tag, so the getters fall back to stored values before any update in this process. timedOut and
 * lastConsents are read by the listener classes to avoid double completion and repeated reports.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.ConfigReader;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

import app.analytics.StatisticHelper2;

public class UmpConsentHelper {
    private static UmpConsentHelper instance;
    private UmpResultListener resultListener;
    /**
     * Stays null until updateConsentState receives a non-null region; while null, isInEur reads
     * the persisted flag instead.
     */
    private Boolean isEurRegion = null;
    /**
     * Null until updateConsentState runs with a non-null context; while null, hasUserConsent reads
     * the persisted flag, defaulting to true.
     */
    private Boolean userConsent = null;
    /**
     * Last IAB purpose-consents string read; while null or empty, type-1 results are reported and
     * the startup shown event can fire.
     */
    String lastConsents;
    /**
     * Reset at the start of each request and set by its timeout runnable; listeners skip delegate
     * completion once it is true.
     */
    boolean timedOut;
    /**
     * Makes only the first showPrivacyOptions call, in skip mode, run a full consent request.
     */
    private boolean firstShow = true;
    /**
     * Read once from config when the singleton is built; when true, requestConsentIfNeeded
     * completes immediately.
     */
    private final boolean skipConsentRequest = ConfigReader.getBoolean("SanYiProj", false);

    private UmpConsentHelper() {}

    // type: 1 = 启动时的授权表单关闭, 2 = 隐私设置面板关闭, 0 = 请求结束
    final void updateConsentState(Boolean isEur, Context context, int type) {
        // Stays empty if the preference is missing or reading it throws, and an empty string
        // counts as consent below.
        String TCFString = "";
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                TCFString = sharedPreferences.getString("IABTCF_PurposeConsents", "");
            } catch (Exception ignore) {
            }
            // isEur is unboxed here, so type-1 callers must pass a non-null value; the listener is
            // notified only for EU users.
            if (type == 1 && TextUtils.isEmpty(lastConsents)) {
                reportResult(type, TCFString);
                if (resultListener != null && isEur) {
                    resultListener.onResult();
                }
            } else if (type == 2) {
                reportResult(type, TCFString);
            }
            // Stored for every type, including 0, so a later type-1 call sees the latest string
            // and stays silent if it is non-empty.
            lastConsents = TCFString;
            // Consent is false only for a run of one or more "0". For example, "0" or "000" gives
            // false, while "" or "1" gives true.
            userConsent = !TCFString.matches("0+");
            // A null region, as passed by the privacy options form, keeps the previously known
            // value.
            if (isEur != null) {
                isEurRegion = isEur;
            }
            logDebug("mLocationInEUR: " + isEurRegion + " mUserConsent: " + userConsent);
            if (isEurRegion != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_is_eur", isEurRegion);
            }
            if (userConsent != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", userConsent);
            }
        }
    }

    private void reportResult(int type, String TCFConsent) {
        HashMap<String, Object> map = new HashMap<>(4);
        // Callers pass only 1 or 2, so type 1 is labelled launcher and type 2 is labelled game.
        if (type == 1) {
            map.put("name", "launcher");
        } else {
            map.put( "name", "game");
        }
        map.put("result", TCFConsent);
        logDebug("properties: "  + map);
        StatisticHelper2.trackEvent("gdpr_ump_result", map,1);
    }

    final void reportRequestDuration(double requestTime, boolean success) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("result", success ? "success" : "fail");
        // Milliseconds from the request start to the listener callback, for example 850.0 for a
        // reply after 0.85 seconds.
        map.put("_duration", requestTime);
        logDebug("properties: "  + map);
        StatisticHelper2.trackEvent("gdpr_ump_request_duration", map,1);
    }
    final void reportShown(int type) {
        HashMap<String, Object> map  = new HashMap<String, Object>(2);
        // Shares the gdpr_ump_result event name, but carries ump_show: 1 from the startup check, 2
        // from the privacy options form.
        map.put("ump_show",type);
        logDebug("properties: "  + map);
        StatisticHelper2.trackEvent("gdpr_ump_result", map,1);
    }
    final void logDebug(String msg) {
        AppLog.log("UmpHelper", msg);
    }
    /**
     * 设置结果监听，只有在launcher启动的过程中监听才有效。
     */
    public void setResultListener(UmpResultListener listener) {
        resultListener = listener;
    }

    /**
     * 判断当前用户是否处于欧盟。
     * @param context 上下文
     * @return 处于欧盟返回true，非欧盟返回false
     */
    public boolean isInEur(Context context) {
        // A null context always gives false; otherwise the in-memory region wins, then the stored
        // flag, defaulting to false.
        if (context != null) {
            if (isEurRegion == null) {
                return SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false);
            }
            return isEurRegion;
        }
        return false;
    }

    /**
     * 请求更新 gdpr 参数，需要时弹出授权表单
     * @param context 上下文
     * @param delegate 完成监听
     */
    public void requestConsentInfo(final Context context, final NewGDPRDelegate delegate) {
        // Cleared so this request's listeners can complete the delegate until its own timeout
        // fires.
        timedOut = false;
        final ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // Each request gets its own handler, so the listeners' removeCallbacksAndMessages(null)
        // clears only this request's timeout.
        final Handler handler = new Handler(Looper.getMainLooper());

        // When timeouts are disabled, only the listeners or the non-Activity branch complete the
        // delegate.
        if (!ActManager.getInstance().isTimeoutDisabled()) {
            // 3 秒内未返回结果则按超时完成
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logDebug("requestTimeOut ");
                    // Set before completing, so listener callbacks that arrive later still report
                    // but skip their own completion.
                    timedOut = true;
                    delegate.onComplete(0, 0, "Timeout");
                }
            }, 3000);
        }


        // requestConsentInfoUpdate needs an Activity; for any other context the timeout is
        // cancelled and the delegate completes at once.
        if (context instanceof Activity) {
            final long startTime = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate((Activity) context, 
            params, 
            new SuccessListener(this, handler, startTime, consentInformation, context, delegate),
            new FailureListener(this, handler, startTime, consentInformation, context, delegate));
        } else {
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0, 0, "Activity 为空");
        }
    }

    /**
     * 判断用户是否同意 gdpr
     * @param context 上下文
     * @return 用户同意gdpr，返回true，否则返回false
     */
    public boolean hasUserConsent(Context context) {
        // A null context always gives true; otherwise the in-memory flag wins, then the stored
        // flag, defaulting to true.
        if (context != null) {
            if (userConsent == null) {
                return SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true);
            }
            return userConsent;
        }
        return true;
    }

    /**
     * 请求更新 gdpr 参数，配置开启跳过时直接完成
     * @param context 上下文
     * @param delegate 完成监听
     */
    public void requestConsentIfNeeded(final Context context, final NewGDPRDelegate delegate) {
        if (skipConsentRequest) {
            delegate.onComplete(0, 0, "sanyi proj, skip.");
        } else {
            requestConsentInfo(context, delegate);
        }
    }

    /**
     * 手动显示 gdpr 设置面板
     * @param context 上下文
     * @param requestCode 请求码
     * @param userLanguage 未使用
     * @param delegate 完成监听
     */
    public void showPrivacyOptions(final Context context, final int requestCode, String userLanguage, final NewGDPRDelegate delegate) {
        // For a context that is not an Activity nothing happens and the delegate is not called.
        if (context instanceof Activity) {
            // In skip mode the first call runs requestConsentInfo instead of the form; later
            // calls, and all calls when not skipping, open the privacy options form.
            if (skipConsentRequest && firstShow) {
                firstShow = false;
                requestConsentInfo(context, delegate);
            } else {
                UserMessagingPlatform.showPrivacyOptionsForm(
                        (Activity) context, 
                        formError -> {
                            // On success the form counts as type 2 with the region unchanged, and
                            // the delegate gets the caller's requestCode; on error it gets UMP's
                            // error code and message.
                            if (formError == null) {
                                reportShown(2);
                                updateConsentState(null, context, 2);
                                delegate.onComplete(requestCode, 0, "onConsentFormDismissed");
                            } else {
                                logDebug("onConsentFormDismissed, formError getErrorCode: " + formError.getErrorCode() + ", getMessage: " + formError.getMessage());
                                delegate.onComplete(requestCode, formError.getErrorCode(), formError.getMessage());
                            }
                        });
            }
        }
    }

    /**
     * Creates the single instance lazily on the first call; the method is synchronized, so
     * concurrent first calls share one object.
     */
    public static synchronized UmpConsentHelper getInstance() {
        if (instance == null) {
            synchronized (UmpConsentHelper.class) {
                if (instance == null) {
                    instance = new UmpConsentHelper();
                }
            }
        }
        return instance;
    }
}
