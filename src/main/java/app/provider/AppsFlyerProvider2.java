/*
 * Wraps the AppsFlyer SDK as the app's attribution and event reporter. init3 stores the
 * application and delay flag once, and initSdk sets the SDK key, device ids and logging. It then
 * either applies consent and customer id at once or makes the SDK wait for a customer id, and
 * startAppsFlyer starts tracking. Revenue, time-level and day-start events are sent only once
 * eventsEnabled is true. That happens at start when there is no delay, or later through the timed
 * onDelayedInitDone or triggerDelayedReport. Start callbacks launch a main-thread retry loop that
 * reads and caches the AppsFlyer id, and SDK outcomes are reported as af_callback events.
 */
package app.provider;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ConfigReader;
import com.common.common.CommonConfigUtils;
import com.common.common.UserApp;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EventTracker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.LaunchTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.OnlineCountryFetcher;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.HashMap;
import java.util.Map;

import app.analytics.FirebaseHelper;
import com.common.common.StringDecoder;
import app.privacy.GDPRHelper;

public class AppsFlyerProvider2 implements AppsFlyerProvider {


    private static final String SDK_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SDK_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Lazily created shared instance; volatile so the unlocked read in getInstance sees a fully
     * constructed object.
     */
    private static volatile AppsFlyerProvider2 instance;
    private static final Object LOCK = new Object();

    private Application app;
    /**
     * Tri-state cache for isEventReportEnabled: null until the online config is first read, then
     * fixed for the life of the object.
     */
    Boolean reportEnabled;
    /**
     * Filled by fetchAppsFlyerId from preferences or the SDK; while it stays empty the retry loop
     * keeps going.
     */
    protected String appsFlyerId;
    /**
     * Set by initSdk; init3 checks it so any later init call only logs.
     */
    protected boolean initialized;
    /**
     * Gate checked by trackRevenue, trackTimeLevel and trackNextDayStart; stays false until start
     * without delay, or until the delay ends.
     */
    private boolean eventsEnabled;
    /**
     * Becomes true once the delayed session has been started, so triggerDelayedReport acts at most
     * once.
     */
    private boolean delayDone;
    /**
     * Remembers a day-start request made before events were enabled; flushPendingNextDay replays
     * it.
     */
    private boolean pendingNextDayStart;
    /**
     * Bound to the main looper, so the id retry loop and the delayed-init timer both run on the
     * main thread.
     */
    private Handler handler;
    private final int maxRetryCount;
    private final int initialRetryCount;
    /**
     * Counts down from maxRetryCount; while it still equals maxRetryCount the next fetch is posted
     * with no delay.
     */
    private int retryCount;

    protected static void logTrace(String message) {
        logDebug(message);
    }

    protected static void logDebug(String message) {
        AppLog.debug("COM-AppsFlyerProvider", message);
    }

    protected static void logInfo(String message) {
        AppLog.info("COM-AppsFlyerProvider", message);
    }

    private String cachedIv;
    private final String emptyValue;
    private final String defaultIv;

    /**
     * Reads "report_af_event_state" once. Any value that parses to non-zero enables per-event
     * callback reports, while a missing or unparsable value becomes 0 and disables them.
     */
    private boolean isEventReportEnabled() {
        if (this.reportEnabled == null) {
            String config = CommonConfigUtils.getOnlineConfigParams("report_af_event_state");
            int state = CommonUtils.parseInt(config, 0);
            this.reportEnabled = state != 0;
        }
        return this.reportEnabled;
    }

    /**
     * When true, the SDK waits for a customer user id and events stay disabled until the delay
     * ends.
     */
    private boolean delayReport;

    /**
     * Applies only to users the country fetcher marks as foreign. With UMP in use the SDK reads
     * TCF data itself. Otherwise EEA users get GDPR consent built from the two helper checks, and
     * all others get non-GDPR consent.
     */
    private void configureConsent() {
        if (!OnlineCountryFetcher.isForeign()) {
            logTrace("local is not in foreign,return !");
            return;
        }
        if (GDPRHelper.isUseUmp()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent consent;
            if (GDPRHelper.isLocationInEea()) {
                boolean hasConsentForDataUsage = GDPRHelper.canCollectDataInEEA(UserApp.curApp());
                boolean hasConsentForAdsPersonalization = GDPRHelper.isAllowShowPersonalAds(UserApp.curApp());
                logTrace("In eea hasConsentForDataUsage = " + hasConsentForDataUsage + ", hasConsentForAdsPersonalization = " + hasConsentForAdsPersonalization);
                consent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage, hasConsentForAdsPersonalization);
            } else {
                logTrace("Not in eea hasConsentForDataUsage ");
                consent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(consent);
        }
    }

    /**
     * Starts the SDK on the tracked activity context when one exists, else on the application.
     * Both success and error are reported and then begin the id fetch loop.
     */
    private void startAppsFlyer() {
        ContextWrapper activity = com.common.common.act.v2.ActivityTracker.getInstance().getCurrentContext();
        Context context = activity != null ? activity : this.app;
        AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
            @Override
            public void onError(int errorCode, @NonNull String reason) {
                // 上报回调错误信息
                AppsFlyerProvider2.this.reportCallback("track_init", "fail", null, errorCode + "", reason);
                AppsFlyerProvider2.this.scheduleFetchAppsFlyerId();
            }

            @Override
            public void onSuccess() {
                AppsFlyerProvider2.this.reportCallback("track_init", "success", null, null, null);
                AppsFlyerProvider2.this.scheduleFetchAppsFlyerId();
            }
        };
        AppsFlyerLib.getInstance().start(context, null, listener);

        // Without delay, events are enabled right after start; with delay they stay off until
        // onDelayedInitDone or triggerDelayedReport runs.
        boolean shouldEnableEvents = !this.delayReport;
        this.eventsEnabled = shouldEnableEvents;
    }


    /**
     * Builds an af_callback event. type is always set; the other fields are added only when
     * non-empty. errotype is sent as an int and dropped when not numeric, e.g. "-1" is sent as -1
     * but "abc" is omitted.
     */
    private void reportCallback(String type, String status, String af_event_name, String errotype, String error_msg) {
        HashMap<String, Object> params = new HashMap();
        params.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(af_event_name)) {
            params.put("name", af_event_name);
        }
        if (!TextUtils.isEmpty(errotype)) {
            try {
                int errType = Integer.parseInt(errotype);
                params.put("errotype", errType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        if (!TextUtils.isEmpty(error_msg)) {
            // Messages over 200 characters are cut to their first 198, e.g. a 250-character reason
            // is sent as 198 characters.
            if (error_msg.length() > 200) {
                error_msg = error_msg.substring(0, 198);
            }
            params.put("error_msg", error_msg);
        }

        EventTracker.sendEventWithParams("af_callback", params, 1);
    }


    private SharedPreferencesUtil getSharedPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Runs whenever events become enabled and re-sends a day-start request that was deferred
     * earlier.
     */
    private void flushPendingNextDay() {
        if (this.pendingNextDayStart) {
            trackNextDayStart(UserApp.curApp());
        }
    }

    /**
     * A self-rescheduling runnable: each run fetches the id and decrements retryCount, and it
     * reposts while the id is empty and the count is above zero. The delay is chosen at post time.
     * Starting from 10, the first run is immediate and later runs are 30 s apart, so at most 10
     * fetches span about 270 s.
     */
    private void scheduleFetchAppsFlyerId() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppsFlyerProvider2.logTrace("getAppsFlyerIdRetry CURR_RETRY_COUNT " + AppsFlyerProvider2.this.retryCount);

                // 调用获取 AppsFlyer ID 的方法
                AppsFlyerProvider2.this.fetchAppsFlyerId();

                // 递减重试次数
                AppsFlyerProvider2.this.retryCount--;

                // 如果还需重试且当前拿不到 AppsFlyer ID，则继续调度
                if (TextUtils.isEmpty(AppsFlyerProvider2.this.appsFlyerId) && AppsFlyerProvider2.this.retryCount > 0) {
                    AppsFlyerProvider2.this.scheduleFetchAppsFlyerId();
                }
            }
            // 初始是 maxRetryCount，此时立即触发（0 延迟），之后每隔 30 秒（30*1000 毫秒）触发一次
        }, this.retryCount == this.maxRetryCount ? 0 : 30 * 1000);
    }

    /**
     * Returns the shared provider, creating it on first use inside a synchronized block; once
     * instance is set, callers skip the lock.
     */
    public static AppsFlyerProvider2 getInstance() {
        if (instance == null) {
            Class<?> clazz = LOCK.getClass();
            synchronized (clazz) {
                if (instance == null) {
                    instance = new AppsFlyerProvider2();
                }
            }
        }
        return instance;
    }

    /**
     * Starts with retryCount at its maximum so the first id fetch runs at once; the events and
     * delay flags stay off until init3 runs.
     */
    public AppsFlyerProvider2() {
        this.maxRetryCount = 10;
        this.initialRetryCount = 0;
        this.retryCount = maxRetryCount;
        this.cachedIv = null;
        this.emptyValue = "";
        this.defaultIv = "0000000000000000";
        this.initialized = false;
        this.delayDone = false;
        this.eventsEnabled = false;
        this.delayReport = false;
        this.handler = new Handler(Looper.getMainLooper());  // 主线程 Handler
    }

    /**
     * Ends the delay when the 240 s timer fires. It sets the customer id (device id and cached app
     * key joined by "|"), logs a session, enables events and replays any deferred day-start.
     */
    private void onDelayedInitDone() {
        this.delayDone = true;
        logDebug("延时上报结束");
        String customerUserId = DevicesUtils.getOrCreateDeviceId(false) + "|" + UnionIdUtils.getInstance().getCachedUmengAppKey();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, this.app);
        this.eventsEnabled = true;
        logInfo("AppsFlyer init success");
        this.flushPendingNextDay();
    }


    /**
     * Prefers the id stored under "APPSFLY_ID" and asks the SDK only when that is empty. Whatever
     * the SDK returns is stored, so an empty answer leaves the preference empty and the next retry
     * asks again.
     */
    private String fetchAppsFlyerId() {

        this.appsFlyerId = this.getSharedPrefs().getString(this.app, "APPSFLY_ID", "");


        if (TextUtils.isEmpty(this.appsFlyerId)) {
            this.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            this.getSharedPrefs().setString(this.app, "APPSFLY_ID", this.appsFlyerId);
            logTrace(this.appsFlyerId + "");
        }


        return this.appsFlyerId;
    }

    /**
     * Dropped with a log until events are enabled. Revenue is scaled by a proportion taken from
     * online "revenue_proportion", falling back to local config and then to 0.7 when it is missing
     * or unparsable. For example, an amount of 10.0 with no config sends af_revenue 7.0. An online
     * value of exactly -1 counts as missing, because -1 is the parse sentinel.
     */
    protected void trackRevenue(Context ctx, Float amount, String product, String itemid, String currency) {

        if (!this.eventsEnabled) {
            logTrace("AF延迟没有结束onEventRevenueProtected直接return");
        } else {
            // 【获取配置】
            String proportionStr = CommonConfigUtils.getOnlineConfigParams("revenue_proportion");
            float proportion = CommonUtils.parseFloat(proportionStr, -1.0F);
            if (proportion == -1.0F) {
                proportionStr = ConfigReader.getConfigValue("revenue_proportion", null);
                proportion = 0.7F;
                if (proportionStr != null) {
                    try {
                        proportion = Float.parseFloat(proportionStr);
                    } catch (NumberFormatException e) {
                    }
                }
            }

            // 【事件上报】
            Map<String, Object> params = new HashMap();

            params.put("af_revenue", amount * proportion);
            params.put("af_content_type", product);
            params.put("af_content_id", itemid);
            params.put("af_currency", currency);

            logEvent2(ctx, "in_app_purchase", params);


            logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + itemid + "," + amount + "," + proportion + "," + currency + ";");
        }
    }

    /**
     * Sends af_level_achieved with the minute count, plus a "time_level_N" event to both AppsFlyer
     * and Firebase; e.g. 30 gives "time_level_30".
     */
    protected void trackTimeLevel(int realMinsAll) {

        if (!this.eventsEnabled) {
            logTrace("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
        } else {

            // 【数据准备】
            UserApp curApp = UserApp.curApp();
            Map<String, Object> values = new HashMap();
            values.put("af_level", realMinsAll);
            logEvent2(curApp, "af_level_achieved", values);

            // 【上报】
            String eventName = "time_level_" + realMinsAll;
            trackEvent(curApp, eventName);
            FirebaseHelper.logEventBundle(eventName, new Bundle());

            logTrace("上报给AF服务器时长事件级：" + realMinsAll);
        }
    }

    /**
     * Sends the named event through logEvent2 with a fixed one-entry parameter map.
     */
    public void trackEvent(Context ctx, String name) {
        Map<String, Object> params = new HashMap();
        params.put("", 1);
        logEvent2(ctx, name, params);
    }

    /**
     * Only logs the duration; nothing is sent to the SDK.
     */
    protected void onUserDuration(Long time, int pause_count) {
        logDebug("AF获取用户时长：" + time);
    }

    /**
     * A null context logs and sends nothing. Success or failure is reported as a send_event
     * callback only while isEventReportEnabled holds. This method does not check eventsEnabled, so
     * calls arriving through onEvent reach the SDK even during the delay.
     */
    public void logEvent2(Context ctx, String name, Map<String, Object> params) {
        if (ctx == null) {
            logTrace("AF事件上报,ctx为空");
        } else {
            String event_name = name;
            AppsFlyerRequestListener listener = new AppsFlyerRequestListener() {
                @Override
                public void onError(int errorCode, @NonNull String s) {
                    if (AppsFlyerProvider2.this.isEventReportEnabled()) {
                        AppsFlyerProvider2.this.reportCallback("send_event", "fail", event_name, errorCode + "", s);
                    }

                }

                @Override
                public void onSuccess() {
                    if (AppsFlyerProvider2.this.isEventReportEnabled()) {
                        AppsFlyerProvider2.this.reportCallback("send_event", "success", event_name, null, null);
                    }

                }
            };
            AppsFlyerLib.getInstance().logEvent(ctx, name, params, listener);
            logTrace(name + (params != null ? ",param" + params.toString() : ""));

        }
    }

    /**
     * Reverses the input, then decrypts it with a key that CryptoUtil derives once and caches in
     * cachedIv. Any exception is printed and yields an empty string.
     */
    public String decrypt(String s) {
        try {
            if (TextUtils.isEmpty(cachedIv)) {
                this.cachedIv = CryptoUtil.decryptString("", "0000000000000000", null);
            }

            return new String(CryptoUtil.decrypt(VideoPromotionChecker.reverseString(s), cachedIv, "0000000000000000"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Order matters: resolve the key, init the SDK, set device ids and debug logging, apply
     * delay-dependent setup, then mark initialized and start. init must come before start.
     */
    protected void initSdk(Application application) {
        String afKeyId;

        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The configured value wins when non-empty; otherwise the decrypted fallback is used.
        afKeyId = ConfigReader.getConfigValue("APPSFLYER_ID", this.decrypt(""));

        if (TextUtils.isEmpty(afKeyId)) {
            afKeyId = this.decrypt("");
        }

        String backupHost = "";
        if (!TextUtils.isEmpty(backupHost)) {
            AppLog.debug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", backupHost);
        } else {
            AppLog.debug("COM-AppsFlyerProvider", "Default af route host make effects!");
        }


        AppsFlyerLib.getInstance().init(afKeyId, null, application);


        this.configureDeviceIds();

        if (UserApp.isDebugVersion() || AppLog.isLogEnabled()) {
            logDebug("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }


        // In delay mode the SDK holds its session until a customer id is given. Non-foreign users
        // get a 240 s main-thread timer that ends the delay, while foreign users wait for
        // triggerDelayedReport.
        if (this.delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!OnlineCountryFetcher.isForeign()) {
                handler.postDelayed(() -> {
                    onDelayedInitDone();
                }, 240 * 1000);
            }
        } else {
            // Consent and customer id are set before start, so the first session carries them.
            this.configureConsent();
            String customerUserId = DevicesUtils.getDeviceId() + "|" + UnionIdUtils.getInstance().getCachedUmengAppKey();
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            logInfo("AppsFlyer init success");
        }

        this.initialized = true;
        this.startAppsFlyer();
    }

    /**
     * Acts only in delay mode and only before the delay has ended. It applies consent, sets the
     * customer id, logs a session, enables events and replays a deferred day-start; in any other
     * state it just logs both flags.
     */
    public void triggerDelayedReport() {
        logTrace("调用主动触发延时");

        if (delayReport && !delayDone) {
            configureConsent();
            String customerUserId = DevicesUtils.getOrCreateDeviceId(false) + "|" + UnionIdUtils.getInstance().getCachedUmengAppKey();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, this.app);
            eventsEnabled = true;
            delayDone = true;
            logTrace("主动触发延时结束....");
            logInfo("AppsFlyer init success");
            this.flushPendingNextDay();
        } else {
            logTrace("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" + delayDone);
        }
    }

    /**
     * While events are disabled the request is only recorded. Once enabled, it sends "day_N_start"
     * to AppsFlyer and Firebase only for days 1 to 7, and once per day via preference key
     * "common_N_day". For example, a first call on day 3 sends day_3_start and stores "true" under
     * common_3_day, and a repeat only logs. Day 0 or day 8 and later sends and stores nothing.
     */
    protected void trackNextDayStart(Context context) {
        if (!this.eventsEnabled) {
            this.pendingNextDayStart = true;
            logTrace("AF延迟没有结束onEventNextDayStart直接return");
        } else {
            pendingNextDayStart = false;
            LaunchTracker launchTracker = LaunchTracker.getInstance();
            int day = launchTracker.getDaysSinceFirstPlay(context);
            String cacheKey = "common_" + day + "_day";
            String cacheValue = this.getSharedPrefs().getString(this.app, cacheKey, String.valueOf(false));
            boolean isSend = CommonUtils.parseBoolean(cacheValue);

            if (!isSend) {
                if (day >= 1 && day <= 7) {
                    String eventName = "day_" + day + "_start";
                    this.trackEvent(context, eventName);
                    FirebaseHelper.logEventBundle(eventName, new Bundle());
                    getSharedPrefs().setString(this.app, cacheKey, String.valueOf(true));
                } else {
                    logTrace("" + day + "天打开，不用上报");
                }
            } else {
                logTrace(day + "日留存已经上报");
            }
        }
    }

    /**
     * Runs init only once. The delay flag and application are stored first because initSdk and
     * later methods read them.
     */
    protected void init3(Application application, boolean delay) {

        if (this.initialized) {
            logTrace("已经初始化AF直接返回");
        } else {
            this.delayReport = delay;
            this.app = application;
            logDebug("AppsFlyer init begin ,是否延时:" + delay);
            this.initSdk(application);
        }
    }


    /**
     * Passes the token to the SDK with the current app as context.
     */
    public void updateUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }


    /**
     * For a channel name without "google", turns off the SDK's own IMEI and Android ID collection
     * and supplies the app's values instead, enabling OAID on API levels above 28. A null channel
     * or a google channel keeps the SDK defaults.
     */
    protected void configureDeviceIds() {
        String channelName = ChannelProvider.getInstance().getWeightedChannel();
        if (channelName != null && !channelName.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            String imei = DevicesUtils.getImei();
            String androidId = DevicesUtils.getAndroidId();
            AppsFlyerLib.getInstance().setImeiData(imei);
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);

            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    // AppsFlyerProvider, joined to the methods above
    @Override
    public void initSDK(Application application, boolean delay) { init3(application, delay); }

    @Override
    public void onEventOnLineTimeNum(int level) { trackTimeLevel(level); }

    @Override
    public void onEvent(Context context, String name) { trackEvent(context, name); }

    @Override
    public void onEvent(Context context, String name, Map<String, Object> params) { logEvent2(context, name, params); }

    /**
     * Ends the delay on demand through triggerDelayedReport.
     */
    @Override
    public void manualStartLogSession() { triggerDelayedReport(); }

    @Override
    public void onEventNextDayStart(Context context) { trackNextDayStart(context); }

    @Override
    public void onEventRevenue(Context context, Float amount, String productType, String itemId, String currency) { trackRevenue(context, amount, productType, itemId, currency); }
}
