/*
 * Implements the GDPR provider interface mostly with fixed answers and with calls forwarded to the
 * UMP consent helper singleton. The consent dialog, privacy options, result listener, EEA location
 * check and personal-ads permission all delegate to that helper. canCollectDataInEEA and
 * canUsePrivacyDataInEEA always return true, so isSatisfiedGDPREngagement always returns false.
 * isUseUmp reads an online switch once and caches it together with a check for the manifest AdMob
 * id. A weakly held context is set by init, or else fetched lazily from the global application.
 */
package evleLor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import consent.UmpConsentHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import util.AppInfoUtils;

public class GdprProviderImpl implements GDPRProvider {

    private static final String TAG = "GDPRProvider";

    // context weak reference
    private WeakReference<Context> appContextRef;

    // ump configuration
    private int umpConfig = -1; // default not initialized
    /**
     * Overwritten together with umpConfig on the first isUseUmp call; until then it reads true.
     */
    private boolean hasGoogleAppId = true; // assign default true

    /**
     * Check whether the AdMob application id is configured in the manifest.
     */
    private boolean hasAdsAppId(Context context) {
        // A null context counts as having an id, so a missing context alone never turns UMP off.
        if (context == null) {
            return true;
        }
        String adsAppId = "";
        try {
            ApplicationInfo applicationInfo = AppInfoUtils.getApplicationInfo(context);
            // Bundle.getString gives null when the key is absent or not a string.
            // TextUtils.isEmpty treats null as empty, and any exception leaves the initial empty
            // string, so each of these cases yields false.
            if (applicationInfo != null
                    && applicationInfo.metaData != null) {
                adsAppId = applicationInfo.metaData
                        .getString(
                                "com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception ignored) {
        }
        return !TextUtils.isEmpty(adsAppId);
    }

    /**
     * Lazy load application context.
     */
    private Context getAppContext() {
        // Once init or an earlier call has stored a reference, it is returned even if it has been
        // cleared and get yields null. Only when no reference exists yet is the application
        // context wrapped and stored.
        Reference<Context> currentRef = appContextRef;
        if (currentRef != null) {
            return currentRef.get();
        }
        currentRef = new WeakReference<>(
                AppContext.getApplication().getApplicationContext());
        appContextRef = (WeakReference<Context>) currentRef;
        return currentRef.get();
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        AppLog.d(TAG, "call canCollectDataInEEA method ");
        return true;
    }

    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        AppLog.d(TAG, "call canUsePrivacyDataInEEA method ");
        return true;
    }

    @Override
    public int getGDPRStateCode(Context context) {
        AppLog.d(TAG, "call getGDPRStateCode method ");
        return -1;
    }

    @Override
    public void init(Context context) {
        appContextRef = new WeakReference<>(context);
        AppLog.d(TAG, "call init method");
    }

    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        AppLog.d(TAG, "call isAllowShowPersonalAds method ");
        return UmpConsentHelper.getInstance().hasUserConsent(context);
    }

    @Override
    public boolean isAlreadyAgreedGDPR() {
        AppLog.d(TAG, "call isAlreadyAgreedGDPR method ");
        return false;
    }

    @Override
    public boolean isSatisfiedGDPREngagement() {
        AppLog.d(TAG, "call isSatisfiedGDPREngagement method ");
        // Both checks return true here, so the expression is false.
        return !canCollectDataInEEA(getAppContext()) || !canUsePrivacyDataInEEA(getAppContext());
    }

    @Override
    public boolean isShowingGDPRDialog() {
        AppLog.d(TAG, "call isShowingGDPRDialog method ");
        return false;
    }

    @Override
    public boolean isUseUmp() {
        // -1 marks "not read yet", so the online switch and the app-id check run only once. The
        // value 1 is the fallback passed to parseInt.
        if (umpConfig == -1) {
            String onlineConfigParams = CommonConfigUtils
                    .getOnlineConfigParams("use_ump_gdpr");
            umpConfig = CommonUtils.parseInt(onlineConfigParams, 1);
            hasGoogleAppId = hasAdsAppId(getAppContext());
        }

        // True only when the switch is not 0 and an id exists. For example, an online value "0"
        // gives false, while a missing value parsed to 1, with an id present, gives true. Both
        // inputs stay cached afterwards.
        return !(umpConfig == 0 || !hasGoogleAppId);
    }

    @Override
    public boolean locationInEeaOrUnknown() {
        AppLog.d(TAG, "call locationInEeaOrUnknown method ");
        return UmpConsentHelper.getInstance().isInEur(getAppContext());
    }

    @Override
    public void setUmpResultListener(UmpResultListener listener) {
        UmpConsentHelper.getInstance().setResultListener(listener);
    }

    @Override
    public void showGDPRInApp(Context context, int consentStatus, String consentText,
                              NewGDPRDelegate listener) {
        UmpConsentHelper.getInstance().showPrivacyOptions(context, consentStatus, consentText,
                listener);
    }

    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate listener) {
        AppLog.d(TAG, "call showGDPRInLauncher method ");
        // Without a context the helper is skipped and the listener gets zero codes plus a message.
        if (context == null) {
            if (listener != null) {
                listener.onComplete(0, 0, "Context 为空");
            }
            return;
        }
        UmpConsentHelper.getInstance().requestConsentIfNeeded(context, listener);
    }
}
