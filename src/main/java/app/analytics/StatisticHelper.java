/*
 * Collects analytics events and user-profile properties and hands them to StatisticsAgent and
 * UserInfoAgent, giving those agents property builders and the network code that uploads their
 * batches. Event entry points lazily run initNdsSdk, merge device and app fields into the caller's
 * JSON through buildEventProps, and record the result. init also builds the global properties once
 * and wires the user-info agent through initStatistics. Uploads run through RemoteService
 * callbacks that post synchronously with Volley and check the response code; for event and ads
 * traffic they flip between a regular and a backup host after a configured number of failures.
 * Static fields hold the shared state: cached online-config values, host-retry counters, the
 * pending user-info payload and the trigger type for the next user-info upload.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.net.NetworkUtils;
import android.util.ArrayMap;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.DeviceLevelChecker;
import com.common.common.utils.OpenGlUtils;
import com.common.common.utils.OnlineCountryFetcher;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.DeviceIdCache;
import com.common.common.utils.LaunchTracker;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.StatisticsAgent;
import com.common.newstatistic.UserInfoAgent;
import com.common.newstatistic.DeviceInfoProvider2;
import com.common.newstatistic.utils.RemoteService;
import onlinetime.OnlineTimeAgent;
import config.OnlineConfig;
import app.common.KeyConstants;
import app.common.Logger2;
import app.common.JsonDateConverter;
import util.DateFormats;
import util.ConnectivityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {
    private static final String TAG = "COM-NDStatisticHelper";
    /**
     * Set to true only at the end of initNdsSdk, after every provider and the remote service are
     * registered. It is volatile so that the unsynchronized checks in the event entry points see
     * the final value.
     */
    private static volatile boolean initialized = false;
    /**
     * Becomes true once initStatistics has registered the user-info remote service. Until then
     * uploadUserInfo drops its input instead of queuing it.
     */
    private static boolean remoteServiceReady = false;
    /**
     * Value sent as _trigger_type with the next user-info upload. processUserInfo sets it to the
     * caller's upload type, and needsVersionUpdate sets it to 1 or 5. The dynamic-properties
     * supplier reads it and resets it to 0, so each value is sent at most once.
     */
    private static int triggerType = 0;
    /**
     * Built once by init from buildGlobalProperties. The property provider copies it into every
     * event batch's common properties, so it must be assigned before the agent asks for
     * properties.
     */
    private static JSONObject globalProps;
    /**
     * Last super-property snapshot taken by saveUserInfo.
     */
    private static JSONObject userInfo;
    /**
     * Points to the object most recently returned by the extra-properties supplier. It is assigned
     * before that object is filled, so it ends up holding the same filled fields.
     */
    private static JSONObject lastUserInfo;
    /**
     * User-info JSON waiting to be merged into the next extra-properties payload. It is written by
     * processUserInfo and cleared by the supplier under the class lock, so a given payload is
     * merged once. It is null after clearing or after a parse failure.
     */
    private static JSONObject pendingUserInfo = new JSONObject();
    /**
     * Lazily cached by getAdzAppId; null means the config has not been read yet.
     */
    private static String adzAppId;
    private static int pkgMaxSize = -1;  // 埋点数据一次打包发送的最大条数
    private static int sendInterval = -1;  // 埋点之间的发送间隔
    /**
     * Boxed so that null can mean the config has not been read yet; isUserRegisterEvent fills it
     * on first use.
     */
    private static Boolean userRegisterEvent;
    /**
     * Consecutive event-upload failures on the current host. switchHost increments it and
     * resetRetry clears it.
     */
    private static int eventRetryCount = 0;
    /**
     * When true, event uploads go to the backup host and add its address as _producer_domain. This
     * only takes effect while the host switch config is on.
     */
    private static boolean eventUseBackupHost = false;
    /**
     * Consecutive ads-upload failures on the current host, tracked separately from event failures.
     */
    private static int adsRetryCount = 0;
    // 常规域名最多重试次数
    private static int normalRetryCount = -1;
    /**
     * Host selector for ads uploads, the counterpart of eventUseBackupHost.
     */
    private static boolean adsUseBackupHost = false;
    /**
     * Raw value of the host-switch config, cached by isHostSwitchOn; null means it has not been
     * read yet.
     */
    private static String hostSwitch = null;
    // 加速域名最多重试次数
    private static int backupRetryCount = -1;

    /**
     * Reads isUserRegisterEvent from ConfigReader once, with true as the default, and reuses the
     * cached answer for the life of the process. This flag picks the API version, the property set
     * in events and global properties, whether uploading is disabled at init, and how upload
     * responses are parsed.
     */
    private static boolean isUserRegisterEvent() {
        if (userRegisterEvent == null) {
            userRegisterEvent = ConfigReader.getBoolean("isUserRegisterEvent", true);
        }
        return userRegisterEvent;
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String eventId, String json) {
        // Triggers the lazy pre-initialization so that an event recorded before init still reaches
        // an agent that has providers and a remote service. initNdsSdk returns at once if another
        // thread has already finished it.
        if (!initialized) {
            if (AppLog.isDebugEnabled()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(AppContext.getApplication());
        }
        try {
            // A json that is not a valid JSON object throws here and the event is dropped after
            // logging. This entry point does not consult the filter list used by
            // reportEventIfAllowed.
            JSONObject eventData = new JSONObject(json);
            JSONObject eventProperties = buildEventProps(
                    AppContext.getApplication(),
                    eventData);
            // Events from this method go to the agent's ads channel, which the remote service
            // later sees with bizName "ads".
            StatisticsAgent.getInstance().recordAds(eventId, eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * 构建事件属性
     */
    private static JSONObject buildEventProps(Context context, JSONObject eventData) {
        // The launch day count drives the user_day and user_24h counters. initStoredPlayIndex
        // reports whether stored counts exist for this day count, and the two fields are added
        // only when it returns true.
        int cycleDays = CommonConfigUtils.getLauncherDays(context);
        boolean playCountInitialized = LaunchTracker.getInstance().initStoredPlayIndex(cycleDays);
        Map<String, Object> appInfo = DeviceInfoProvider2.getInstance(context).getDeviceInfo();
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("_day", cycleDays);
            eventProperties.put(
                    "network_status",
                    ConnectivityUtils.getNetworkStatus(context));
            if (playCountInitialized) {
                int day = LaunchTracker.getInstance().getPlayCount(cycleDays);
                int hours24 = LaunchTracker.getInstance().getDayCount(cycleDays);
                eventProperties.put("user_day", day);
                eventProperties.put("user_24h", hours24);
            }
            // With register events off, OS version, carrier and network type travel with each
            // event. With them on, those fields go into the global properties instead, and only
            // the app value and the saved active duration are added here.
            if (!isUserRegisterEvent()) {
                eventProperties.put(
                        "_app_ver",
                        AppContext.getAppChannel(context));
                eventProperties.put(
                        "_os_ver",
                        appInfo.get("_os_ver"));
                eventProperties.put(
                        "_carrier",
                        appInfo.get("_carrier"));
                eventProperties.put(
                        "_network_type",
                        DeviceInfoProvider2.getInstance(context).getNetworkType());
            } else {
                eventProperties.put(
                        "_app_ver",
                        AppContext.getAppChannel(context));
                // Saved online time falls back to 0 when the agent has nothing stored.
                long activeSeconds = CommonUtils.getLongOrDefault(OnlineTimeAgent.getInstance().getSavedLiveTime(), 0L);
                eventProperties.put("_active_duration", activeSeconds);
            }

            // Each of the next four identifiers is added only when non-empty, so a missing value
            // leaves its key out rather than sending an empty string.
            String product = DevicesUtils.getAppId();
            if (!TextUtils.isEmpty(product)) {
                eventProperties.put(
                        "_account_id",
                        product);
            }
            String project = DevicesUtils.getAppSecret();
            if (!TextUtils.isEmpty(project)) {
                eventProperties.put(
                        "_server_id",
                        project);
            }
            String channel = DevicesUtils.getAppKey();
            if (!TextUtils.isEmpty(channel)) {
                eventProperties.put(
                        "_server_group_id",
                        channel);
            }
            String gameChannel = DevicesUtils.getChannel();
            if (!TextUtils.isEmpty(gameChannel)) {
                eventProperties.put(
                        "_resource_version",
                        gameChannel);
            }
            eventProperties.put(
                    "_is_vpn",
                    NetworkUtils.getInstance().isVpnConnected(context));
            // 合并调用方传入的事件参数
            if (eventData != null) {
                // The caller's fields are copied in after the built-in ones. A JSONException
                // anywhere above ends filling early, and the partly filled object is still
                // returned.
                JsonDateConverter.copyJson(eventData, eventProperties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventProperties;
    }

    /**
     * 获取全局参数
     */
    private static JSONObject buildGlobalProperties(Context context) {
        // Computes the process-wide properties attached to every event batch. init calls it once
        // and stores the result in globalProps, so later changes to these device values are not
        // reflected until the next init.
        Map<String, Object> appInfo = DeviceInfoProvider2.getInstance(context).getDeviceInfo();

        String macAddress = DevicesUtils.getMacAddress(context);
        String amAndroidId = DevicesUtils.getAndroidId();
        String imei = DevicesUtils.getImei();
        String imsi = DevicesUtils.getImsi();
        String serialNumber = DevicesUtils.getSimOperator();
        long installTime = PackageInstallHelper.getInstance().getInstallTime(context);
        DateFormat fstOpenTimeFormat = DateFormats.getDateFormat();
        // Install time is rendered with the shared date format from DateFormats, not with the
        // Shanghai-zone formatters used in the property provider.
        String fstOpenTime = fstOpenTimeFormat.format(new Date(installTime));
        String language = DevicesUtils.getLocaleString(context);
        // Root and tablet status are sent as integers 1 or 0 rather than booleans.
        int broken;
        if (DevicesUtils.isRooted()) {
            broken = 1;
        } else {
            broken = 0;
        }
        String openGl = OpenGlUtils.getOpenGlEsType(context);
        int tablet;
        if (DevicesUtils.isTablet(context)) {
            tablet = 1;
        } else {
            tablet = 0;
        }
        float timeZone = OnlineCountryFetcher.getZoneOffset();

        JSONObject globalProperties = new JSONObject();
        try {
            //基本属性
            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                // SDK-type apps identify the user by union id; every other app type uses the push
                // token under the same key.
                globalProperties.put(
                        KeyConstants.primaryKey,
                        UnionIdUtils.getUnionId(AppContext.getApplication()));
            } else {
                globalProperties.put(
                        KeyConstants.primaryKey,
                        AppContext.getPushToken());
            }
            globalProperties.put(
                    "_dev_id",
                    DevicesUtils.getOrCreateDeviceId(false));
            // The user id is sent as an empty string at this stage.
            globalProperties.put(
                    "_user_id",
                    "");
            globalProperties.put(
                    "_mfr",
                    appInfo.get("_mfr")); //厂商
            globalProperties.put(
                    "_brand",
                    appInfo.get("_brand")); //品牌
            globalProperties.put(
                    "_ori_chnl",
                    AppContext.getChannelId()); //渠道id
            globalProperties.put(
                    "_chnl2_flag",
                    ChannelProvider.getInstance().getAppChannel());
            globalProperties.put(
                    "_chnl",
                    AppContext.getAppId());
            globalProperties.put(
                    "_pkg",
                    AppContext.getAppVersion(context));
            globalProperties.put(
                    "_mac",
                    macAddress);
            globalProperties.put(
                    "_ad_id",
                    getAdzAppId());
            globalProperties.put(
                    "_imei",
                    imei);
            globalProperties.put(
                    "_imsi",
                    imsi);
            globalProperties.put(
                    "_devsn",
                    serialNumber);
            globalProperties.put(
                    "_andr_id",
                    amAndroidId);
            globalProperties.put(
                    "_chnl_group",
                    ChannelProvider.getInstance().getStoredChannelGroup());
            globalProperties.put(
                    "_zone_offset",
                    timeZone); // 时区
            // Mirror of the branch in buildEventProps: these three fields are global only when
            // register events are on.
            if (isUserRegisterEvent()) {
                globalProperties.put(
                        "_app_ver",
                        AppContext.getAppChannel(context));
                globalProperties.put(
                        "_os_ver",
                        appInfo.get("_os_ver"));
                globalProperties.put(
                        "_carrier",
                        appInfo.get("_carrier"));
            }
            globalProperties.put(
                    "_chnl_flag",
                    ChannelProvider.getInstance().getStoredChannelName());
            globalProperties.put(
                    "_chnl_country",
                    ChannelProvider.getInstance().getStoredChannel());
            globalProperties.put(
                    "_chnl_azb",
                    ChannelProvider.getInstance().getChannelIdCache());
            globalProperties.put(
                    "_chnl_ab",
                    ChannelProvider.getInstance().getChannelIdText());
            globalProperties.put(
                    "opengl_es_type",
                    openGl); // opengl 版本;
            globalProperties.put(
                    "_lang",
                    language);
            globalProperties.put(
                    "_if_tablet",
                    tablet);
            globalProperties.put(
                    "_is_broken",
                    broken);
            globalProperties.put(
                    "_fst_open_time",
                    fstOpenTime);
            // The proxy marker "1" is added only for SDK-type apps, matching the user-info
            // payload.
            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                globalProperties.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return globalProperties;
    }

    /**
     * Wraps an event batch for upload as apiVer, ENCODE_DATA and sign entries. The body is
     * encrypted and signed from the same plaintext, and the version depends on the register-event
     * flag and forceLatestApi.
     */
    private static Map<String, String> buildRequestParams(String plaintextBody, boolean forceLatestApi) {
        Map<String, String> requestParams = new HashMap<>();
        final String V3_8_CURRENT_USED_API_VERSION = "3.8";
        final String V3_5_CURRENT_USED_API_VERSION = "3.5";
        final String V4_0_CURRENT_USED_API_VERSION = "4.0";
        String currentUsedApiVersion = V3_5_CURRENT_USED_API_VERSION;
        // Version "3.5" is used only when register events are off. Otherwise forceLatestApi
        // selects "4.0" over "3.8". NDAnalyticsSDK passes whether the batch's events carry an
        // _event_type (typed events such as ADS) in as forceLatestApi.
        if (isUserRegisterEvent()) {
            currentUsedApiVersion =
                    forceLatestApi
                            ? V4_0_CURRENT_USED_API_VERSION
                            : V3_8_CURRENT_USED_API_VERSION;
        }
        if (AppLog.isDebugEnabled()) {
            logDebug("【NDStatistic】 Current Use Api Version = "
                    + currentUsedApiVersion);
        }
        requestParams.put("apiVer", currentUsedApiVersion);
        // If signing throws, the map is returned without a sign entry and the request is still
        // sent.
        String encodedBody = CryptoUtils.encrypt(plaintextBody);
        requestParams.put("ENCODE_DATA", encodedBody);
        try {
            String signature = CryptoUtils.sign(plaintextBody);
            requestParams.put("sign", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Same encrypt-and-sign wrapping as buildRequestParams but without apiVer. It is used for
     * user-info uploads.
     */
    private static Map<String, String> buildEncodedParams(String payload) {
        Map<String, String> requestParams = new HashMap<>();
        String encoded = CryptoUtils.encrypt(payload);
        requestParams.put("ENCODE_DATA", encoded);
        try {
            String signature = CryptoUtils.sign(payload);
            requestParams.put("sign", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Posts one event batch and blocks the calling thread until Volley delivers a response or an
     * error. It returns the response string, or null on error or interruption; the event remote
     * service treats null as a failed upload.
     */
    private static Object sendReportRequest(
            Context context,
            String url,
            final String param,
            final boolean isTestServer,
            boolean userRegisterEvent
    ) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The encrypted parameters are computed once, outside the request, so getParams returns
        // the same map each time Volley asks.
        final Map<String, String> requestParams = buildRequestParams(param, userRegisterEvent);
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTestServer;
            }

            // Flattens the parameter map into one JSON object. For production it encrypts that
            // object with EncryptTool and a key from getRandomKey, then encodes it as UTF-8; for
            // the test server it sends the JSON as is.
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                JSONObject mJSONObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        mJSONObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String requestBody = mJSONObject.toString();
                if (AppLog.isDebugEnabled()) {
                    AppLog.log(TAG, "【NDStatistic】 request json string = " + requestBody);
                }
                try {
                    if (useFrameworkEncryption()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(requestBody, getRandomKey()).getBytes("utf-8");
                    } else {
                        return requestBody.getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    // A null body here comes only from a missing UTF-8 charset, which every Java
                    // platform provides.
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            // Starts from the base headers and then adds the charset, content type and gzip
            // encoding headers on top.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
                headers.putAll(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        request.setTag("NDStatisticsThread");
        request.setCallbackOnThread(true);
        // A 5000 ms timeout with zero retries: each failure surfaces at once, so the host-switch
        // counters see every failed attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers up the stack can still see the
            // interruption; the method then falls through and returns null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * User-info counterpart of sendReportRequest. It blocks on the future, builds params on demand
     * through buildEncodedParams, and keeps Volley's default body and headers.
     */
    private static Object sendRequestSync(
            Context context,
            String url,
            final String param,
            final boolean isTestServer
    ) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildEncodedParams(param);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !isTestServer;
            }
        };
        request.setTag("NDStatisticsThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        try {
            // Returns the raw response string. It returns null when Volley reports an error or the
            // thread is interrupted while waiting.
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Configures StatisticsAgent once: providers for send interval, session duration and bulk
     * size, a per-batch property provider, and the remote service that uploads event batches. It
     * is synchronized and guarded by initialized, so concurrent callers run the setup once and
     * later calls return immediately.
     */
    public static synchronized void initNdsSdk(Context context) {
        if (initialized) {
            return;
        }
        Logger2.setEnabled(AppContext.isDebugEnabled());
        // When register events are off, uploading is switched off in the default NDConfig,
        // provided one is returned.
        if (!isUserRegisterEvent()) {
            NDConfig config = NDConfig.getDefaultInstance(context);
            if (config != null) {
                config.setUploadEnabled(false);
            }
        }
        StatisticsAgent.getInstance().setIntervalProvider(new StatisticsAgent.IntervalProvider() {
            @Override
            public int getInterval() {
                // The interval is read from online config only while the cached value is still -1,
                // with 30000 as the fallback. After the first successful read the same interval is
                // returned for the rest of the process.
                if (getSendInterval() == -1) {
                    int newSendInterval = CommonUtils.parseIntOrDefault(
                            CommonConfigUtils.getOnlineConfigParams("ndstatistics_send_interval"),
                            30000);
                    if (newSendInterval != getSendInterval()) {
                        sendInterval = newSendInterval;
                        logDebug("当前最新的 NDS 请求间隔即将生效 = " + sendInterval);
                    }
                }
                return getSendInterval();
            }
        });
        StatisticsAgent.getInstance().setDurationProvider(new StatisticsAgent.DurationProvider() {
            @Override
            public long getDuration() {
                return OnlineConfig.getDuration();
            }
        });
        StatisticsAgent.getInstance().setBulkSizeProvider(new StatisticsAgent.BulkSizeProvider() {
            @Override
            public int getBulkSize() {
                // Bulk size comes from cloud config, read once with a fallback of 30 records per
                // batch.
                return getPkgMaxSize();
            }
        });
        final boolean debuggable = DebugConfig.isDebuggable();
        StatisticsAgent.getInstance().initialize(context,
                debuggable,
                new StatisticsAgent.PropertyProvider() {
                    // Builds the common properties for each batch at call time: a copy of
                    // globalProps plus today's date and the first-open time, both in the
                    // Asia/Shanghai zone. It also adds OAID, GAID, install version, carrier and
                    // afid.
                    @Override
                    public JSONObject getProperties() {
                        // 获取上海时区
                        TimeZone sdf1TimeZone = TimeZone.getTimeZone("Asia/Shanghai");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                        sdf1.setTimeZone(sdf1TimeZone);
                        String today = sdf1.format(new Date());  // 今天日期
                        SimpleDateFormat fstOpenTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                        // The value from AppContext.getStorageSize() is formatted as an
                        // epoch-millisecond timestamp for _fst_time.
                        long installTime = AppContext.getStorageSize();
                        fstOpenTimeFormat.setTimeZone(sdf1TimeZone);
                        String fstOpenTime = fstOpenTimeFormat.format(new Date(installTime));
                        String hardwareOaId = DevicesUtils.getHardwareInfo();
                        // Null OAID and GAID become empty strings, so their keys are always
                        // present in batch properties.
                        String oaid = hardwareOaId == null ? "" : hardwareOaId; // OAID
                        String deviceId = DeviceIdCache.getInstance().getDeviceId();
                        String gaid = deviceId == null ? "" : deviceId; // GAID
                        String afid = UnionIdUtils.getAppsFlyerId(context);

                        JSONObject properties = new JSONObject();
                        try {
                            JsonDateConverter.copyJson(globalProps, properties);
                            properties.put("_date", today);
                            properties.put("_oaid", oaid); // OAID
                            properties.put("_inst_ver", CommonConfigUtils.getInstallVersion(context));
                            properties.put("_fst_time", fstOpenTime);
                            properties.put("_gaid", gaid); // GAID
                            String carrierName = DevicesUtils.getCarrierName();
                            // An empty carrier name is reported as "UNKNOWN" instead of being left
                            // out.
                            if (!TextUtils.isEmpty(carrierName)) {
                                properties.put("_carrier", carrierName);
                            } else {
                                properties.put("_carrier", "UNKNOWN");
                            }
                            properties.put("afid",afid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return properties;
                    }
                }, new RemoteService() {
                    // Chooses the upload URL, posts the batch through sendReportRequest and maps
                    // the response to success or ServiceUnavailableException. On success it
                    // returns "{code:0}" and clears the retry state for bizName. Any failure first
                    // lets switchHost count the failure and possibly flip hosts.
                    @Override
                    public String sendRequest(
                            String url,
                            String param,
                            boolean userRegisterEvent,
                            SSLSocketFactory sslSocketFactory,
                            String bizName) throws IOException, JSONException, ServiceUnavailableException {
                        // 连接远程服务器，发送参数，返回相应结果
                        boolean isTestServer = ConfigReader.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                        boolean isHostSwitcherFlagOn = isHostSwitchOn();
                        if (AppLog.isDebugEnabled()) {
                            logDebug("current biz_id before upload, bizName: " + bizName +
                                    ", isHostSwitcherFlagOn: " + isHostSwitcherFlagOn +
                                    ", url: " + url +
                                    " , param:" + param);
                        }
                        String eventBodyUrl;
                        // With the host switch off, every upload goes to the regular host and
                        // param is left untouched, with no _producer_domain added.
                        if (!isHostSwitcherFlagOn) {
                            eventBodyUrl = "https://stats.example:8607" + "/EventStatServ/reportByBody.do";
                        } else {
                            if ("event".equals(bizName)) {
                                // param must be a JSON object here; otherwise the JSONException
                                // escapes sendRequest. The chosen host is written into the payload
                                // as _producer_domain so that the payload records where it was
                                // sent.
                                JSONObject jsonParam = new JSONObject(param);
                                // 使用备用域名
                                if (eventUseBackupHost) {
                                    eventBodyUrl = "https://stats-backup.example:8707" + "/EventStatServ/reportByBody.do";
                                    jsonParam.put("_producer_domain", "https://stats-backup.example:8707");
                                    param = jsonParam.toString();
                                }
                                // 否则使用常规域名
                                else {
                                    eventBodyUrl = "https://stats.example:8607" + "/EventStatServ/reportByBody.do";
                                    jsonParam.put("_producer_domain", "https://stats.example:8607");
                                    param = jsonParam.toString();
                                }
                            } else if ("ads".equals(bizName)) {
                                JSONObject jsonParam = new JSONObject(param);
                                // 使用备用域名
                                if (adsUseBackupHost) {
                                    eventBodyUrl = "https://stats-backup.example:8707" + "/EventStatServ/reportByBody.do";
                                    jsonParam.put("_producer_domain", "https://stats-backup.example:8707");
                                    param = jsonParam.toString();
                                } else {
                                    eventBodyUrl = "https://stats.example:8607" + "/EventStatServ/reportByBody.do";
                                    jsonParam.put("_producer_domain", "https://stats.example:8607");
                                    param = jsonParam.toString();
                                }
                            } else {
                                // A bizName other than "event" or "ads" uses the regular host and
                                // leaves param unchanged; switchHost and resetRetry also ignore
                                // it.
                                logDebug("match bizId nothing");
                                eventBodyUrl = "https://stats.example:8607" + "/EventStatServ/reportByBody.do";
                            }
                        }
                        if (AppLog.isDebugEnabled()) {
                            logDebug("final url is ==" + eventBodyUrl + ",param is ==" + param);
                        }
                        String url1;
                        // The test-server switch replaces the URL entirely, but a _producer_domain
                        // added above stays in param.
                        if (isTestServer) {
                            String BASE_URL = ConfigReader.getString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do";
                            url1 = BASE_URL;
                        } else {
                            url1 = eventBodyUrl;
                        }
                        Object result = sendReportRequest(context, url1, param, isTestServer, userRegisterEvent);
                        JSONObject responseJson;
                        String requestSuccessCode;
                        if (result != null) {
                            // 请求成功
                            if (result instanceof String) {
                                requestSuccessCode = (String) result;
                                // With register events on, the response must be a JSON object with
                                // code and msg; a missing key makes getString throw JSONException
                                // out of this method. With them off, the whole response body is
                                // treated as the code.
                                if (isUserRegisterEvent()) {
                                    // 验证结果是否为标准 json
                                    try {
                                        responseJson = new JSONObject((String) result);
                                    } catch (JSONException e) {
                                        // 返回的 json 不合法
                                        logUserInfo("request successful， but response is not valid date format.");
                                        throw new ServiceUnavailableException("Service unavailable");
                                    }
                                    requestSuccessCode = responseJson.getString("code");
                                    String message = responseJson.getString("msg");
                                    if (AppLog.isDebugEnabled()) {
                                        // A non-empty msg is logged as an error in debug builds,
                                        // even when the code counts as success.
                                        if(!TextUtils.isEmpty(message)) {
                                            Logger2.logError(TAG,
                                                    "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + message);
                                        }
                                    }
                                }
                                // An unparsable code falls back to 10, which goes to the failure
                                // branch. For example, {"code":"0","msg":""} succeeds, while
                                // {"code":"7","msg":"x"} triggers switchHost and throws.
                                int responseCode = CommonUtils.parseIntOrDefault(requestSuccessCode, 10);
                                switch (responseCode) {
                                    // Codes 0, -1, -2 and -3 all count as delivered, so the agent
                                    // does not resend the batch.
                                    case 0:
                                    case -1:
                                    case -2:
                                    case -3:
                                        resetRetry(bizName);
                                        if (AppLog.isDebugEnabled()) {
                                            logDebug("Request successful res code is==" + responseCode);
                                        }
                                        return "{code:0}";
                                    default:
                                        switchHost(bizName);
                                        logDebug("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                //验证结果为失败
                                logDebug("Request successful but res fail");
                            }

                        } else {
                            // 请求错误
                            logDebug("Bad Request");
                        }
                        // 请求的失败情况
                        switchHost(bizName);
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });
        initialized = true;
    }

    /**
     * Wires UserInfoAgent with auto upload and four collaborators: dynamic properties, the full
     * device and user payload, a version-change gate, and the remote service. Only after all are
     * registered does it mark the service ready for uploadUserInfo.
     */
    static void initStatistics(Context context) {
        UserInfoAgent.getInstance().setAutoUpload(true);
        UserInfoAgent.getInstance().init(context,
                new UserInfoAgent.DynamicPropertiesSupplier() {
                    @Override
                    public JSONObject getDynamicProperties() {
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("_dev_id", DevicesUtils.getOrCreateDeviceId(false));
                            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                                properties.put(KeyConstants.secondaryKey, UnionIdUtils.getUnionId(AppContext.getApplication()));
                            } else {
                                properties.put(KeyConstants.secondaryKey, AppContext.getPushToken());
                            }
                            properties.put("apiver", "3.6");
                            properties.put("_trigger_type", triggerType);
                            resetTriggerType();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return properties;
                    }
                }, new UserInfoAgent.ExtraPropertiesSupplier() {
                    @Override
                    public JSONObject getExtraProperties() {
                        JSONObject userInfo = new JSONObject();
                        // lastUserInfo points to this object before it is filled, so it ends up
                        // holding the finished payload.
                        lastUserInfo = userInfo;
                        String deviceInfo = AppContext.getDeviceInfo(context);
                        String lbDeviceId = nullIfEmpty(deviceInfo);
                        String imei = nullIfEmpty(DevicesUtils.getImei());
                        String imsi = nullIfEmpty(DevicesUtils.getImsi());
                        String afid = nullIfEmpty(UnionIdUtils.getAppsFlyerId(context));
                        String deviceId = nullIfEmpty(DeviceIdCache.getInstance().getDeviceId()); //GAID
                        String chnlFlag = nullIfEmpty(ChannelProvider.getInstance().getStoredChannelName());
                        String appChannel = nullIfEmpty(ChannelProvider.getInstance().getAppChannel());
                        // The stored channel does not go through nullIfEmpty, so an empty value is
                        // sent as an empty string.
                        String storedChannel = ChannelProvider.getInstance().getStoredChannel();
                        String channelIdCaChe = nullIfEmpty(ChannelProvider.getInstance().getChannelIdCache());
                        String channelIdText = nullIfEmpty(ChannelProvider.getInstance().getChannelIdText());
                        String hardwareOaId = nullIfEmpty(DevicesUtils.getHardwareInfo());
                        String cpuSet = nullIfEmpty(DevicesUtils.readCpuAbi());
                        DateFormat fstOpenTimeFormat = DateFormats.getDateTimeFormat();
                        // As in the batch properties, the value from getStorageSize is formatted
                        // as the install time, here with DateFormats' date-time format.
                        long installTime = AppContext.getStorageSize();
                        String fstOpenTime = fstOpenTimeFormat.format(new Date(installTime));
                        String openGlEsType = OpenGlUtils.getOpenGlEsType(context);
                        int rootedFlag;
                        if (DevicesUtils.isRooted()) {
                            rootedFlag = 1;
                        } else {
                            rootedFlag = 0;
                        }
                        String apkSignature = DevicesUtils.md5Hex(DevicesUtils.getSignatureBytes(
                                AppContext.getApplication()));
                        Map<String, Object> appInfo = DeviceInfoProvider2.getInstance(context).getDeviceInfo();
                        try {
                            userInfo.put(
                                    "_pkg",
                                    AppContext.getAppVersion(
                                            context)
                            );
                            userInfo.put(
                                    "_app_version",
                                    AppContext.getAppChannel(
                                            context
                                    )
                            );
                            userInfo.put(
                                    "_chnl",
                                    AppContext.getAppId()
                            );
                            userInfo.put(
                                    "_manufacturer",
                                    appInfo.get("_mfr")
                            );
                            userInfo.put(
                                    "_brand",
                                    appInfo.get("_brand")
                            );
                            userInfo.put(
                                    "afid",
                                    afid
                            );
                            userInfo.put(
                                    "lang",
                                    LocaleUtils.getInstance().getLanguageTag(context)
                            );
                            userInfo.put(
                                    "zone",
                                    DevicesUtils.getTimeZoneName(context)
                            );
                            userInfo.put(
                                    "_ad_id",
                                    getAdId()
                            );
                            userInfo.put(
                                    "_andr_id",
                                    DevicesUtils.getAndroidId()
                            );
                            userInfo.put(
                                    "_dev_model",
                                    appInfo.get("_dev_model")
                            );
                            userInfo.put(
                                    "_imei",
                                    imei
                            );
                            userInfo.put(
                                    "_imsi",
                                    imsi
                            );
                            userInfo.put(
                                    "_inst_time",
                                    fstOpenTime
                            );
                            userInfo.put(
                                    "_inst_ver",
                                    CommonConfigUtils.getInstallVersion(context)
                            );
                            userInfo.put(
                                    "_mac",
                                    lbDeviceId
                            );
                            userInfo.put(
                                    "_ori_chnl",
                                    AppContext.getChannelId()
                            );
                            userInfo.put(
                                    "_os_type",
                                    1
                            );
                            userInfo.put(
                                    "_dev_type",
                                    1
                            );
                            userInfo.put(
                                    "_os_version",
                                    appInfo.get("_os_ver")
                            );
                            userInfo.put(
                                    "_region",
                                    AppContext.getDeviceSerial(context)
                            );
                            userInfo.put(
                                    "_gaid",
                                    deviceId
                            );
                            userInfo.put(
                                    "_chnl_flag",
                                    chnlFlag
                            );
                            userInfo.put(
                                    "_chnl2_flag",
                                    appChannel
                            );
                            userInfo.put(
                                    "_chnl_country",
                                    storedChannel
                            );
                            userInfo.put(
                                    "_chnl_azb",
                                    channelIdCaChe
                            );
                            userInfo.put(
                                    "_chnl_ab",
                                    channelIdText
                            );
                            userInfo.put(
                                    "_chnl_group",
                                    ChannelProvider.getInstance().getStoredChannelGroup()
                            );
                            userInfo.put(
                                    "_oaid",
                                    hardwareOaId
                            );
                            userInfo.put(
                                    "_cpu_abi",
                                    cpuSet
                            );
                            userInfo.put(
                                    "_cpu_num",
                                    DevicesUtils.getCpuCount()
                            );
                            // Divides by 1048576 (2^20), so a total of 4294967296 becomes 4096.
                            // The cast to int truncates any remainder.
                            userInfo.put(
                                    "_memory_size",
                                    (int) (DevicesUtils.getTotalMemory(
                                            AppContext.getApplication())
                                            / 1048576L)
                            );
                            userInfo.put(
                                    "opengl_es_type",
                                    openGlEsType
                            );
                            userInfo.put(
                                    "is_system_rooted",
                                    rootedFlag
                            );
                            userInfo.put(
                                    "pkg_md5",
                                    apkSignature
                            );
                            userInfo.put(
                                    "_screen_width",
                                    appInfo.get("_scr_width")
                            );
                            userInfo.put(
                                    "_screen_height",
                                    appInfo.get("_scr_height")
                            );
                            if (AppType.SDK.equals(AppContext.getAppTypeName())) {
                                userInfo.put("proxy", "1");
                            }
                            // Device-level fields are sent only when the checker can classify the
                            // device.
                            if (!DeviceLevelChecker.isDeviceLevelUnknown(context)) {
                                userInfo.put(
                                        "DeviceLevel",
                                        DeviceLevelChecker.getDeviceLevel(context)
                                );
                                userInfo.put(
                                        "cpu_max_freq",
                                        DeviceLevelChecker.getCpuMaxFreq()
                                );
                                userInfo.put(
                                        "hardware_model",
                                        DeviceLevelChecker.getHardwareModel()
                                );
                            }
                            // Merge and clear happen under the class lock that processUserInfo
                            // also holds, so a payload being set up is never half-read. After the
                            // merge it is cleared, so the same pending fields are not sent twice.
                            synchronized (StatisticHelper.class) {
                                if (pendingUserInfo != null
                                        && pendingUserInfo.length() > 0) {
                                    JsonDateConverter.copyJson(pendingUserInfo, userInfo);
                                    clearPendingUserInfo();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return userInfo;
                    }
                }, new UserInfoAgent.UploadListener() {
                    @Override
                    public boolean isUploadAllowed() {
                        // 如果版本已更新，则下次上报用户属性使用上报 Type=5
                        return needsVersionUpdate(context);
                    }

                    @Override
                    public void onUpload() {
                        // Records the current value after an upload, so the gate stays closed
                        // until that value changes again.
                        updateVersionIfChanged(context);
                    }
                }, new RemoteService() {
                    @Override
                    public String sendRequest(
                            String url,
                            String param,
                            boolean userRegisterEvent,
                            SSLSocketFactory sslSocketFactory,
                            String bizName) throws IOException, JSONException, ServiceUnavailableException {
                        boolean isTestServer = ConfigReader.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                        String url1;
                        if (isTestServer) {
                            String BASE_URL = ConfigReader.getString("NDS_INFO_TEST_SERVER", "") + "/UserStatServ/reportV2";
                            url1 = BASE_URL;
                        } else {
                            url1 = "https://stats.example:8607/UserStatServ/reportV2";
                        }

                        logUserInfo("Current request url is ==" + url1 + ",param is ==" + param);
                        Object result = sendRequestSync(context, url1, param, isTestServer);
                        if (result != null) {
                            // 请求成功
                            if (result instanceof String) {
                                // 验证结果是否为标准 json
                                JSONObject responseJson;
                                try {
                                    responseJson = new JSONObject((String) result);
                                } catch (JSONException e) {
                                    // 返回的 json 不合法
                                    logUserInfo("request successful， but response is not valid date format.");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }
                                String requestSuccessCode = responseJson.getString("code");
                                String message = responseJson.getString("msg");
                                switch (requestSuccessCode) {
                                    // Code 3001 logs any msg as an error and then falls through to
                                    // the success return, because this case has no break.
                                    case "3001":
                                        if(!TextUtils.isEmpty(message)) {
                                            Logger2.logError(TAG,
                                                    "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + message);
                                        }
                                    // Codes 0000, 3009 and 9999 are treated as delivered.
                                    case "0000":
                                    case "3009":
                                    case "9999":
                                        logUserInfo("Request successful res code is==" + requestSuccessCode);
                                        return "{code:0}";
                                    default:
                                        logUserInfo("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                //验证结果为失败
                                logUserInfo("Request successful but res fail");
                            }
                        } else {
                            // 请求错误
                            logUserInfo("Bad Request");
                        }
                        // Reached when the request returns null or a non-string result; both count
                        // as a failed upload.
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });
        remoteServiceReady = true;
    }

    private static void resetTriggerType() {
        triggerType = 0;
    }

    static void logUserInfo(String message) {
        AppLog.log(TAG + "【User Info】", message);
    }

    /**
     * A key counts as global when it is "user_level", "_current_level" or starts with "fr_". Null
     * or empty keys count as non-global. checkKeyTypes uses this to pick the upload pattern.
     */
    private static boolean isGlobalKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return "user_level".equals(key)
                || "_current_level".equals(key)
                || key.startsWith("fr_");
    }

    /**
     * Reads the super properties saved by saveUserInfo and returns those with keys and string
     * values of at most 100 characters. Only Integer, Float, Boolean and String values are kept;
     * Long, Double, nested objects and arrays are skipped. Any exception ends the scan and returns
     * what was gathered so far.
     */
    public static Map<String, Object> getUserDefinedProperties() {
        Map<String, Object> properties = new ArrayMap<>();
        try {
            String json = SharedPreferencesUtil.getInstance().getString("NDS_USE_TEMP_PROPS", "");
            JSONObject jsonObject;
            if (TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(json);
            }
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // A key of 101 characters is skipped, and so is any string value longer than 100
                // characters.
                if (key.length() > 100) continue;
                if (value instanceof String && ((String) value).length() > 100) continue;
                if (value instanceof Integer
                        || value instanceof Float
                        || value instanceof Boolean
                        || value instanceof String) {
                    properties.put(key, value);
                }
            }
        } catch (Exception e) {
            // 打日志
            logDebug("getUserDefinedProperties exception: " + e.getMessage());
        }
        return properties;
    }

    /**
     * The stored version is the app channel value recorded after a successful user-info upload;
     * needsVersionUpdate compares against it.
     */
    private static void saveRequestVersion(Context context, String version) {
        SharedPreferencesUtil.getInstance().setStringWithTag("NSStatistics_StatisticHelper", "Request_Version_Key", version);
    }

    private static String getRequestVersion(Context context) {
        return SharedPreferencesUtil.getInstance().getStringWithTag("NSStatistics_StatisticHelper", "Request_Version_Key", null);
    }

    /**
     * A missing stored version means no upload has completed yet, and sets triggerType to 1. A
     * stored value that differs from the current one, for example "A" stored and "B" now, sets
     * triggerType to 5. Both cases allow the upload.
     */
    private static boolean needsVersionUpdate(Context context) {
        String requestVersion = getRequestVersion(context);
        String channel = AppContext.getAppChannel(context);
        String latestVersion = channel;
        if (requestVersion == null) {
            triggerType = 1;
            return true;
        } else if (!requestVersion.equals(latestVersion)) {
            triggerType = 5;
            return true;
        }
        return false;
    }

    /**
     * Writes the current value only when it differs from the stored one, so repeated uploads do
     * not rewrite preferences.
     */
    private static void updateVersionIfChanged(Context context) {
        String requestVersion = getRequestVersion(context);
        String channel = AppContext.getAppChannel(context);
        String latestVersion = channel;
        if (requestVersion == null || !requestVersion.equals(latestVersion)) {
            saveRequestVersion(context, latestVersion);
        }
    }

    /**
     * Maps both null and "" to null, so put() in the extra-properties payload drops the key.
     */
    private static String nullIfEmpty(String value) {
        return (value == null || "".equals(value)) ? null : value;
    }

    static String getAdId() {
        return getAdzAppId();
    }

    /**
     * Reads the ad config app id on first use and caches it. A null result is read again on the
     * next call.
     */
    private static String getAdzAppId() {
        if (adzAppId == null) {
            adzAppId = CommonConfigUtils.getAdzConfigAppId();
        }
        return adzAppId;
    }


    /**
     * 获取通过云控设置的统计数据打包最大数量
     */
    private static int getPkgMaxSize() {
        // -1 marks the value as not yet read; any other value is kept for the process lifetime.
        if (pkgMaxSize == -1) {
            pkgMaxSize = CommonUtils.parseIntOrDefault(
                    CommonConfigUtils.getOnlineConfigParams("nds_pkg_max_size_android"),
                    30);
        }
        return pkgMaxSize;
    }

    /**
     * 获取加速规则中常规域名的最大重试次数
     */
    private static int getNormalRetryCount() {
        // Failures tolerated on the regular host before switchHost flips to the backup host. The
        // fallback is 2.
        if (normalRetryCount == -1) {
            normalRetryCount = CommonUtils.parseIntOrDefault(
                    CommonConfigUtils.getOnlineConfigParams("nds_host_retry_count_hz_android"),
                    2);
        }
        return normalRetryCount;
    }

    /**
     * 获取加速规则中加速域名的最大重试次数
     */
    private static int getBackupRetryCount() {
        // Failures tolerated on the backup host before switching back. The fallback 0 means the
        // first backup failure flips back to the regular host.
        if (backupRetryCount == -1) {
            backupRetryCount = CommonUtils.parseIntOrDefault(
                    CommonConfigUtils.getOnlineConfigParams("nds_host_retry_count_xjp_android"),
                    0);
        }
        return backupRetryCount;
    }

    /**
     * 获取 NDS 请求服务器的间隔
     */
    static int getSendInterval() {
        // Returns -1 until the interval provider has read the config.
        return sendInterval;
    }


    /**
     * 获取统计数据接口切换开关
     */
    private static boolean isHostSwitchOn() {
        // Reads the switch config once. A missing or empty value is stored as "0", and only the
        // exact string "1" turns on host switching, retry counting and _producer_domain tagging.
        if (hostSwitch == null) {
            logDebug("current isAccelerateHostValid switch is " + Boolean.toString(true));
            hostSwitch = CommonUtils.getStringOrDefault(
                    CommonConfigUtils.getOnlineConfigParams("nds_host_switch_android"),
                    "");
            if (TextUtils.isEmpty(hostSwitch)) {
                hostSwitch = "0";
            }
            logDebug("current read switch is " + hostSwitch);
        }
        return "1".equals(hostSwitch);
    }

    /**
     * Sets the super properties from the JSON, persists them, and then sends the same JSON through
     * the normal upload path. Invalid JSON is logged and nothing is stored or sent.
     */
    public static void setUserInfo(String jsonStr) {
        try {
            JSONObject propertyJson = new JSONObject(jsonStr);
            UserInfoAgent.getInstance().setSuperProperties(propertyJson);
            saveUserInfo();
            uploadUserInfo(jsonStr);

        } catch (JSONException e) {
            logUserInfo("Set User Info Json Parse fail. ");
        }
    }

    /**
     * Updates the cached snapshot and persists the agent's super-property string under
     * NDS_USE_TEMP_PROPS, which getUserDefinedProperties reads back.
     */
    private static void saveUserInfo() {
        userInfo = UserInfoAgent.getInstance().getSuperProperties();
        SharedPreferencesUtil.getInstance().setString("NDS_USE_TEMP_PROPS",
                UserInfoAgent.getInstance().getSuperPropertiesString());

    }

    /**
     * Upload path for callers. It does nothing until initStatistics has registered the remote
     * service, and it always uses upload type 0.
     */
    public static void uploadUserInfo(String json) {
        if (!remoteServiceReady) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }

        processUserInfo(0, json);
    }

    /**
     * Stores the payload as pendingUserInfo, persists it as super properties and uploads it once
     * or twice depending on its keys. It holds the class lock that the extra-properties supplier
     * also uses. An empty object, for example from setUserProperty with a null value, returns
     * before any upload. On a JSONException the trigger type and pending payload are cleared.
     */
    public static synchronized void processUserInfo(int uploadType, String jsonStr) {
        triggerType = uploadType;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            pendingUserInfo = jsonObject;
            if (jsonObject.length() == 0) {
                return;
            }
            UserInfoAgent.getInstance().setSuperProperties(pendingUserInfo);
            saveUserInfo();
            Pair<Boolean, Boolean> type = checkKeyTypes(pendingUserInfo);
            boolean hasFr = type.first;
            boolean allFr = type.second;
            // Only global keys, for example {"user_level":5}: the payload is marked _upload_type 1
            // and uploaded once.
            if (allFr) {
                if (pendingUserInfo != null) {
                    pendingUserInfo.put("_upload_type", 1);
                }
                UserInfoAgent.getInstance().upload();
            } else {
                if (hasFr) {
                    // Mixed keys, for example {"fr_a":1,"name":"x"}: the payload is uploaded once
                    // without the marker and then again with _upload_type 1. json1 keeps a
                    // reference because the extra-properties supplier clears pendingUserInfo when
                    // it merges it; the reassignment restores it for the second upload.
                    JSONObject json1 = pendingUserInfo;
                    UserInfoAgent.getInstance().upload();
                    if (json1 != null) {
                        json1.put("_upload_type", 1);
                    }
                    pendingUserInfo = json1;
                    UserInfoAgent.getInstance().upload();
                } else {
                    // Only non-global keys: one upload with no _upload_type marker.
                    UserInfoAgent.getInstance().upload();
                }
            }
        } catch (JSONException e) {
            resetTriggerType();
            clearPendingUserInfo();
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, the same monitor used by processUserInfo and the supplier's merge
     * block.
     */
    private static synchronized void clearPendingUserInfo() {
        pendingUserInfo = null;
    }

    /**
     * 利用此标记来判断当前用户信息的上传类型
     */
    private static Pair<Boolean, Boolean> checkKeyTypes(JSONObject json) {
        // Returns (has any global key, has only global keys). It stops early with (true, false)
        // once both kinds are seen. For example {"name":"x"} gives (false, false), and an empty
        // object gives (false, true).
        boolean hasFr = false;
        boolean hasOther = false;
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (isGlobalKey(key)) {
                hasFr = true;
            } else {
                hasOther = true;
            }
            if (hasFr && hasOther) {
                return new Pair<>(true, false);
            }
        }
        return new Pair<>(hasFr, !hasOther);
    }

    /**
     * 发送事件
     *
     * @param eventId
     * @param json
     */
    public static void reportEventIfAllowed(String eventId, String json) {
        // Same lazy pre-init as reportEvent, but filtered events are dropped before any JSON
        // parsing.
        if (!initialized) {
            if (AppLog.isDebugEnabled()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(AppContext.getApplication());
        }
        if (isEventFiltered(eventId)) {
            // 某些功能无需进行统计，若事件被过滤直接返回
            if (AppLog.isDebugEnabled()) {
                Logger2.logDebug(TAG, eventId + "在过滤名单中，不上报");
            }
            return;
        }
        try {
            JSONObject eventData = new JSONObject(json);
            JSONObject eventProperties = buildEventProps(
                    AppContext.getApplication(),
                    eventData);
            // Records on the agent's APM channel and then calls pauseSession right after.
            StatisticsAgent.getInstance().recordApm(eventId, eventProperties);
            StatisticsAgent.getInstance().pauseSession();

        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * 是否是统计过滤名单中的事件
     */
    private static boolean isEventFiltered(String eventName) {
        // The filter list lives in StatisticFilterConfig; this wrapper only delegates the lookup.
        return StatisticFilterConfig.getInstance().isEventFiltered(eventName);
    }

    /**
     * 单独设置某个用户属性
     *
     * @param key   属性的 key
     * @param value 属性的 value
     */
    public static void setUserProperty(String key, String value) {
        // Sets a single property and persists the super properties before building the one-key
        // upload payload. A null value makes put() remove the key, so the payload is empty and
        // processUserInfo returns without uploading.
        UserInfoAgent.getInstance().setUserProperty(key, value);
        saveUserInfo();
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            uploadUserInfo(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件上报时间回溯
     *
     * @param eventName  事件名称
     * @param json       事件参数
     * @param futureDate 回溯日期
     */
    public static void recordPageEventAt(String eventName, String json, Date futureDate) {
        // Same flow as reportEventIfAllowed, but the event is recorded with the given date instead
        // of the current time.
        if (!initialized) {
            if (AppLog.isDebugEnabled()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(AppContext.getApplication());
        }
        if (isEventFiltered(eventName)) {
            // 某些功能无需进行统计，若事件被过滤直接返回
            if (AppLog.isDebugEnabled()) {
                Logger2.logDebug(TAG, eventName + "在过滤名单中，不上报");
            }
            return;
        }
        try {
            JSONObject eventData = new JSONObject(json);
            JSONObject eventProperties = buildEventProps(
                    AppContext.getApplication(),
                    eventData);
            StatisticsAgent.getInstance().recordEventOnDate(eventName, eventProperties, futureDate);
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * 预初始化
     *
     * @param context
     */
    public static void preInit(Context context) {
        // Only the agent setup in initNdsSdk; it does not build global properties or set up user
        // info.
        logDebug("预初始化SDK");
        initNdsSdk(context);
    }

    /**
     * Full startup: agent setup, then global properties, then applyConfig, then the user-info
     * agent. uploadUserInfo ignores calls until this last step has run.
     */
    public static void init(Context context) {
        logDebug("正式初始化SDK");
        // The agent is set up (collection stopped) before applyConfig starts collection.
        preInit(context);
        globalProps = buildGlobalProperties(context);
        logDebug("全局属性加载完成 " + globalProps.toString());
        StatisticsAgent.getInstance().applyConfig(context);
        initStatistics(context);
    }

    /**
     * Calls resumeSession on the agent, and only after initNdsSdk has completed.
     */
    public static void flushEventQueue() {
        if (initialized) {
            StatisticsAgent.getInstance().resumeSession();
        }
    }

    /**
     * Asks the user-info agent to upload with no initialization check.
     */
    public static void flushCache() {
        UserInfoAgent.getInstance().upload();
    }

    private static void logDebug(String message) {
        AppLog.log(TAG, message);
    }

    /**
     * Calls the agent's pauseSession when initialized.
     */
    public static void resumeReporting() {
        if (initialized) {
            StatisticsAgent.getInstance().pauseSession();
        }
    }

    /**
     * Calls the agent's flushSession when initialized.
     */
    public static void pauseReporting() {
        if (initialized) {
            StatisticsAgent.getInstance().flushSession();
        }
    }

    /**
     * Counts one failed upload for bizName and flips to the other host once the count reaches the
     * limit for the current host. With the fallbacks 2 and 0, the third consecutive failure on the
     * regular host switches to backup, and the first failure on backup switches back. Nothing
     * changes while the host switch is off.
     */
    private static void switchHost(String bizName) {
        if (!isHostSwitchOn()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizName)) {
            logDebug("[EVENT] gonna match.");
            if (eventRetryCount >= (eventUseBackupHost ? getBackupRetryCount() : getNormalRetryCount())) {
                // Flipping resets the counter, so the new host starts with its own full allowance.
                eventUseBackupHost = !eventUseBackupHost;
                eventRetryCount = 0;
                logDebug("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventRetryCount++;
                logDebug("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if ("ads".equals(bizName)) {
            logDebug("[ADS] gonna match.");
            if (adsRetryCount >= (adsUseBackupHost ? getBackupRetryCount() : getNormalRetryCount())) {
                adsUseBackupHost = !adsUseBackupHost;
                adsRetryCount = 0;
                logDebug("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsRetryCount++;
                logDebug("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }
    }

    /**
     * Called after a successful upload. It returns the given bizName to the regular host with a
     * zero failure count, and does nothing while the host switch is off.
     */
    private static void resetRetry(String bizName) {
        if (!isHostSwitchOn()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizName)) {
            eventRetryCount = 0;
            eventUseBackupHost = false;
            logDebug("[EVENT] 重置请求");
        } else if ("ads".equals(bizName)) {
            adsRetryCount = 0;
            adsUseBackupHost = false;
            logDebug("[ADS] 重置请求");
        }
    }
}
