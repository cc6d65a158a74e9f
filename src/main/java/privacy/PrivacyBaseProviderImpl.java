/*
 * Answers privacy questions and opens policy pages, keeping its state in static fields shared by
 * every instance. Consent to collect user info is cached in privacyAgreed. Once that flag is true,
 * set by AppLocation, a temporary agreement or the privacy provider, allowCollectUserInfo returns
 * early; otherwise each call asks the provider again. Policy and terms URLs come from online
 * config first, then from local config keyed by SIM country, then from local config without a
 * country. Showing privacy needs both URLs plus a ShowPolicy switch of 1, and the foreground flag
 * drives getOccasionLimitation.
 */
package privacy;

import config.OnlineConfig;

import app.promo.UrlStore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.OnlineCountryFetcher;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;

import java.util.Locale;

import locator.ServiceLocator;

public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
    private final String policyVersion = "1.1";
    private static String onlineTermsServiceKey = "OnlineTermsServiceUrl";
    private static String onlinePrivacyPolicyKey = "OnlinePrivacyPolicyUrl";
    private static String termsServiceUrlKey = "TermsServiceUrl";
    private static String privacyPolicyUrlKey = "PrivacyPolicyUrl";
    private static String showPolicyKey = "ShowPolicy";
    /**
     * Only checkPrivacyAgreed can set this back to false, and allowCollectUserInfo calls it only
     * while the flag is still false.
     */
    private static boolean privacyAgreed = false;

    /**
     * Filled from the SIM on first need and kept for the process lifetime. It is upper-cased with
     * the English locale, so an "us" SIM yields the key suffix "_US".
     */
    private static String cachedCountryCode;

    // 应用是否处于前台
    // 真 表示 前台
    // 假 表示 后台
    private static boolean appInForeground = true;

    public static void openFilingGovWeb() {
        String onlineConfigParams = OnlineConfig.getParam("app_beian_miit_gov");
        // Used only when the online parameter is empty or absent.
        if (TextUtils.isEmpty(onlineConfigParams)) {
            onlineConfigParams = "https://beian.miit.gov.cn";
        }

        AppLog.d("PrivacyBaseProviderImpl", "gotFilingServiceStatic termsService url..>" + onlineConfigParams);
        UrlStore.openUrl(AppContext.getApplication(), onlineConfigParams);
    }

    private static boolean checkPrivacyAgreed() {
        PrivacyProvider agent = ServiceLocator.getInstance()
                .getProvider(PrivacyProvider.class);
        // With no privacy provider registered, consent is treated as given.
        if (agent == null) {
            privacyAgreed = true;
        } else {
            privacyAgreed = agent.isAgreePrivacy();
        }

        return privacyAgreed;
    }

    public static void markPrivacyAgreed() {
        privacyAgreed = true;
    }

    public static void openPrivacyPolicy(Activity context) {
        openPolicyPage(context, privacyPolicyUrlKey, onlinePrivacyPolicyKey);
    }

    /**
     * 返回调用的堆栈信息
     * <br>
     * a(){<br>
     *     log(getCallerStack)<br>
     * }<br>
     * <br>
     * 在这里调用a()的地方的堆栈信息<br>
     */
    private static String getCallerStack() {
        StringBuffer sb = new StringBuffer();
        // Frames are taken at fixed depths 4 and 5, so the result depends on how many frames sit
        // between this method and the code being reported.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        StackTraceElement caller2 = Thread.currentThread().getStackTrace()[5];
        sb.append("\n").append(caller.getClassName()).append(".").append(caller.getMethodName()).append("() line ")
            .append(caller.getLineNumber()).append(": ")
            .append("\n").append(caller2.getClassName()).append(".").append(caller2.getMethodName()).append("() line ")
            .append(caller2.getLineNumber()).append(": ");
        return sb.toString();
    }

    private static void openPolicyPage(Activity activity, String urlKey, String urlOnlineKey) {
        // A non-empty online value for urlKey wins outright. Otherwise, with urlKey
        // "PrivacyPolicyUrl" and a SIM country of "US", "OnlinePrivacyPolicyUrl_US" is read first,
        // then "OnlinePrivacyPolicyUrl".
        String onlineConfigParams = CommonConfigUtils.getOnlineConfigParams(urlKey);
        if (TextUtils.isEmpty(onlineConfigParams)) {
            if (TextUtils.isEmpty(cachedCountryCode)) {
                String simCountryIso = DevicesUtils.getSimCountryIso(activity);
                if (!TextUtils.isEmpty(simCountryIso)) {
                    cachedCountryCode = simCountryIso.toUpperCase(Locale.ENGLISH);
                }
            }
            if (!TextUtils.isEmpty(cachedCountryCode)) {
                onlineConfigParams = ConfigReader.getString(urlOnlineKey + "_" + cachedCountryCode, "");
            }
            if (TextUtils.isEmpty(onlineConfigParams)) {
                onlineConfigParams = ConfigReader.getString(urlOnlineKey, "");
            }
        }
        // When every lookup comes back empty, the empty string is still passed to openUrl.
        UrlStore.openUrl(AppContext.getApplication(), onlineConfigParams);
    }

    public static void openTermsService(Activity context) {
        openPolicyPage(context, termsServiceUrlKey, onlineTermsServiceKey);
    }

    @Override
    public boolean allowCollectUserInfo() {
        if (privacyAgreed) {
            return true;
        }
        int location = ConfigReader.getInt("AppLocation", 0);
        // Location 1 grants consent and caches it. Any other value, including the default 0,
        // defers to the privacy provider.
        if (location == 1) {
            privacyAgreed = true;
            AppContext.logInfo("allowCollectUserInfo", "App_location == 1");
            return true;
        } else {
            return checkPrivacyAgreed();
        }
    }

    @Override
    public void enableTempAlreadyAgree() {
        markPrivacyAgreed();
    }

    @Override
    public boolean getOccasionLimitation() {
        // When the online country fetcher reports enabled, there is no limitation, whatever the
        // foreground state.
        if (OnlineCountryFetcher.isEnabled()) {
            return false;
        }

        return !appInForeground;
    }

    @Override
    public void gotoAppFilingGovWeb() {
        openFilingGovWeb();
    }

    @Override
    public void gotoPrivacyPolicy(Activity context) {
        openPrivacyPolicy(context);
    }

    @Override
    public void gotoTermsService(Activity context) {
        openTermsService(context);
    }

    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        boolean ret = allowCollectUserInfo();
        if (!ret) {
            // Logged only on refusal, with two caller frames appended to help find the call site.
            AppContext.logDebug("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + getCallerStack());
        }
        return ret;
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        String onlineConfigParamsTermsServiceUrl = CommonConfigUtils.getOnlineConfigParams(termsServiceUrlKey);
        String onlineConfigParamsPrivacyPolicyUrl = CommonConfigUtils.getOnlineConfigParams(privacyPolicyUrlKey);
        AppLog.d("PrivacyBaseProviderImpl", "termsServiceOnlineUrl ： " + onlineConfigParamsTermsServiceUrl + ", privacyPolicyOnlineUrl : " + onlineConfigParamsPrivacyPolicyUrl);
        boolean hasBothUrl;
        // The online pair counts only if both are non-empty; otherwise both local values are
        // checked. One online URL plus one local URL does not satisfy the check.
        if (!(hasBothUrl = !TextUtils.isEmpty(onlineConfigParamsTermsServiceUrl) && !TextUtils.isEmpty(onlineConfigParamsPrivacyPolicyUrl))) {
            String localTermsServiceOnlineUrl = ConfigReader.getString(onlineTermsServiceKey, "");
            String localPrivacyPolicyOnlineUrl = ConfigReader.getString(onlinePrivacyPolicyKey, "");
            AppLog.d("PrivacyBaseProviderImpl", "localTermsServiceOnlineUrl ： " + localTermsServiceOnlineUrl + ", localPrivacyPolicyOnlineUrl : " + localPrivacyPolicyOnlineUrl);
            hasBothUrl = !TextUtils.isEmpty(localTermsServiceOnlineUrl) && !TextUtils.isEmpty(localPrivacyPolicyOnlineUrl);
        }

        String onlineConfigParamsShowPolicy = CommonConfigUtils.getOnlineConfigParams(showPolicyKey);
        // A missing or unparseable switch falls back to 1, so by default the outcome rests on the
        // URLs alone.
        int onlineConfigSwitch = CommonUtils.parseInt(onlineConfigParamsShowPolicy, 1);

        AppLog.d("PrivacyBaseProviderImpl", "onlineConfigSwitch ： " + onlineConfigSwitch);

        return onlineConfigSwitch == 1 && hasBothUrl;
    }

    @Override
    public void setAppEnterBackgroundState(boolean setEnterBackground) {
        // The argument means "entered background", so it is stored inverted.
        appInForeground = !setEnterBackground;
    }
}
