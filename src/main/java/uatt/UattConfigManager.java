/*
 * Fetches an attribution config from a server once per app version and stores it in shared
 * preferences. init skips the fetch when a config is cached for the current version. Otherwise it
 * waits 15 seconds, and if fetching is enabled, a scheduled task posts an encrypted, signed
 * request every intervalSeconds. A valid response is decrypted on a pool thread, saved and handed
 * to the registered callbacks, and it stops the schedule; each failure raises requestCount until
 * it passes maxCount. A running total of requests per version is kept in preferences across
 * launches.
 */
package uatt;

import config.OnlineConfig;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.AppContext;
import com.common.common.ConfigReader;
import com.common.common.HostConstants;
import com.common.common.StringDecoder;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.VersionHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 功能描述：UATT管理器
 */
class UattConfigManager {
    private static final String encryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Callbacks wait here until the next successful save, which calls each one once and then
     * empties the list.
     */
    private final Vector<UattCallback> callbacks = new Vector<UattCallback>(2);

    /**
     * Set through setSupportUatt; start reads it, so it only counts if set before that delayed
     * call.
     */
    private boolean supportUatt;  //是否支持

    /**
     * Seconds between scheduled requests; replaced from online config in isIntervalChanged.
     */
    private int intervalSeconds = 10; // 重试间隔
    private int maxCount = 15; // 重试最大次数

    /**
     * Starts at 1, so the first request counts as one; only failures raise it, never a scheduled
     * run by itself.
     */
    private int requestCount = 1; //当前重试次数
    private int totalRequestCount = 0;  //总请求次数
    /**
     * volatile because it is set on a pool thread and read in later response callbacks.
     */
    private volatile boolean configReceived = false;  //是否已获取
    private final boolean uattEnabled;  //是否启用
    private final String configVersion;  //版本
    private final String savedVersion;  //上一次版本
    /**
     * True when the version saved with the last fetched config differs from the current one, which
     * forces a new fetch.
     */
    private final boolean versionChanged;  //版本是否不一致
    private ScheduledExecutorService scheduler;
    private FetchRunnable scheduledTask;

    /**
     * The holder class is initialised on the first call, so the instance and its constructor's
     * preference reads happen then.
     */
    public static UattConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UattConfigManager() {
        this.uattEnabled = ConfigReader.getBoolean("GAME_UATT_ENABLE", false);
        this.configVersion = VersionHelper.getInstance().getVersion(AppContext.getApplication());
        this.savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
        this.versionChanged = !savedVersion.equals(configVersion);
    }

    /**
     * Runs FetchRunnable on a new scheduled executor, first after 0 or intervalSeconds seconds,
     * then intervalSeconds after each run ends.
     */
    private void startScheduler(boolean isDelay) {
        int delaySeconds = 0;
        if (isDelay) {
            delaySeconds = intervalSeconds;
        }
        scheduledTask = new FetchRunnable();
        scheduler = ThreadPoolFacade.createScheduledExecutor("");
        scheduler.scheduleWithFixedDelay(scheduledTask, delaySeconds, intervalSeconds, TimeUnit.SECONDS);
    }

    private void stopScheduler() {
        AppLog.debug("UattConfigAgent", "");
        ExecutorService executor = scheduler;
        if (executor != null) {
            // shutdown stops further runs but lets a request already running finish.
            executor.shutdown();
            scheduler = null;
        }
        scheduledTask = null;
    }
    /**
     * Always refreshes maxCount as a side effect, and returns true only when the online interval
     * differs from the current one; example: an online value of 30 while intervalSeconds is 10
     * sets it to 30 and returns true.
     */
    private boolean isIntervalChanged() {
        int newInterval = CommonUtils.toInt(OnlineConfig.getParam("uatt_interval"), 10);
        maxCount = CommonUtils.toInt(OnlineConfig.getParam("uatt_count"), 15);
        AppLog.debug("UattConfigAgent", newInterval + ", 请求最大次数：" + maxCount);
        if (newInterval != intervalSeconds) {
            intervalSeconds = newInterval;
            return true;
        }
        return false;
    }

    /**
     * Called after every failed or unusable attempt. With maxCount 15, the fifteenth failure lifts
     * requestCount from 15 to 16 and stops the scheduler; before that, a changed interval stops
     * the old scheduler and starts a new one with the new delay.
     */
    private void scheduleRetry() {
        requestCount++;
        if (requestCount <= maxCount) {
            if (isIntervalChanged()) {
                stopScheduler();
                startScheduler(true);
            }
        } else {
            stopScheduler();
        }
    }

    private void onRequestError(VolleyError error) {
        AppLog.debug("UattConfigAgent", "" + error);
        scheduleRetry();
    }

    private void onConfigResponse(String response) {
        AppLog.debug("UattConfigAgent", "配置请求成功");
        parseConfigResponse(response);
    }

    private void parseConfigResponse(String encryptedResponse) {
        // A response that arrives after the config was already stored only stops the scheduler.
        if (configReceived) {
            stopScheduler();
            return;
        }

        ThreadPoolFacade.executeCached(new NamedRunnable("uatt_config_result") {
            @Override
            protected void execute() {
                try {
                    // 解密响应
                    String decrypted = CryptoUtil.decrypt(encryptedResponse,
                            StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    AppLog.debug("UattConfigAgent", "解析前数据： " + decrypted);

                    // 解析JSON
                    JSONObject json = new JSONObject(decrypted);
                    String code = json.optString("code");

                    // Only code 0000 with a non-empty data object counts as success; anything
                    // else, including a parse exception, goes to scheduleRetry.
                    if ("0000".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && data.length() > 0) {
                            configReceived = true;
                            saveConfig(data);
                            stopScheduler();
                            return;
                        }
                    }
                    // 解析失败或数据为空，继续重试
                    scheduleRetry();
                } catch (Exception e) {
                    AppLog.debug("UattConfigAgent", "");
                    scheduleRetry();
                }
            }
        });
    }

    private void saveConfig(JSONObject data) {
        String config = data.toString();
        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", config);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", configVersion);
        // Drops the request counter stored under the previously saved version.
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);

        // The route is told only when init found no cached config, so a first config reaches it
        // but a refresh after a version change does not.
        if (!hasCachedConfig) {
            UserGameHelperRoute.getInstance().uattCallback(config);
        }

        ArrayList<UattCallback> callbackCopy = new ArrayList<UattCallback>(callbacks);

        AppLog.debug("UattConfigAgent", "");

        for (UattCallback callback : callbackCopy) {
            callback.result(config);
        }

        // Each callback is called at most once per save, and the list starts empty again
        // afterwards.
        callbacks.clear();
        OnlineConfig.onUattConfigUpdated();
    }

    // 请求配置
    private void requestConfig() {
        try {
            // Example: 4 requests stored for this version and a requestCount of 2 give a
            // currentCount of 6, which is sent and then stored.
            int currentCount = totalRequestCount + requestCount;
            AppLog.debug("UattConfigAgent", requestCount
                    + " ,请求总次数为：" + currentCount);

            VolleySingleton volley = VolleySingleton.getInstance(AppContext.getApplication());
            // The server's own URL is lost; the domain config names its base by biz.
            GameDomainConfig domains = GameDomainConfig.getInstance();
            final String url = domains.getGameBizDomain(domains.getGroup(), HostConstants.ATTRIBUTION.getBizName());
            String requestBody = buildRequestBody(currentCount);

            volley.addToRequestQueue(
                    new JsonRequest<String>(Request.Method.POST, url, requestBody,
                            this::onConfigResponse, this::onRequestError) {
                        @Override
                        protected boolean useFrameworkEncryption() {
                            return true;
                        }

                        @Override
                        public String getBizName() {
                            return HostConstants.ATTRIBUTION.getBizName();
                        }
                        // Turns the raw body into a string using the charset from the headers, or
                        // utf-8 if none is given; a decoding failure becomes a ParseError and
                        // reaches onRequestError.
                        @Override
                        protected Response parseNetworkResponse(NetworkResponse response) {
                            String decoded;
                            try {
                                String charset = HttpHeaderParser.parseCharset(response.headers, "utf-8");
                                decoded = new String(response.data, charset);
                            } catch (Exception ex) {
                                return Response.error(new ParseError(ex));
                            }
                            return Response.success(decoded, HttpHeaderParser.parseCacheHeaders(response));
                        }
                    });

            // Stored as soon as the request is queued, before any reply, so a later launch
            // continues the count from here.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + configVersion, currentCount);

        } catch (Exception e) {
            AppLog.debug("UattConfigAgent", "requestService error: " + e.getMessage());
            scheduleRetry();
        }
    }

    // 构建请求体
    private String buildRequestBody(int requestCount) throws Exception {
        JSONObject params = new JSONObject();
        params.put("", AppContext.getPushToken());
        params.put("_dev_id", DevicesUtils.getDeviceId());
        params.put("_fst_open_time", PackageInstallHelper.getInstance().getFirstOpenTime(AppContext.getApplication()));
        params.put("total_request_num", requestCount);

        String jsonString = params.toString();
        AppLog.debug("UattConfigAgent", "request params: " + jsonString);

        // The plain JSON is both encrypted and signed; the server receives only encodeData and
        // sign.
        String encrypted = CryptoUtils.encrypt(jsonString);
        String signature = CryptoUtils.sign(jsonString);

        JSONObject requestBody = new JSONObject();
        requestBody.put("encodeData", encrypted);
        requestBody.put("sign", signature);

        return requestBody.toString();
    }

    // ==================== 公共接口 ====================

    public void setSupportUatt(boolean support) {
        AppLog.debug("UattConfigAgent", "setSupportUatt :" + support);
        this.supportUatt = support;
    }

    public void registerCallback(UattCallback callback) {
        AppLog.debug("UattConfigAgent", "registerCallback :" + callback);
        // Null is ignored, and a callback already present (by equals) is not added twice.
        if (callback == null) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public String getUattConfig() {
        // Returns the last saved config, or the fallback passed here when none has been saved.
        String config = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        AppLog.debug("UattConfigAgent", "getUattConfig :" + config);
        return config;
    }

    private boolean hasCachedConfig;

    public void init() {
        String config = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasCachedConfig = !TextUtils.isEmpty(config);

        // With a cached config and an unchanged version, nothing is scheduled at all.
        if (hasCachedConfig && !versionChanged) {
            AppLog.debug("UattConfigAgent", "is same version ,has uatt config:" + config);
            return;
        }
        // Posted to the main looper after 15000 ms, which leaves time for setSupportUatt to be
        // called first.
        new Handler(Looper.getMainLooper()).postDelayed(this::start, 15000);
    }

    private void start() {
        // Either the build flag or setSupportUatt(true) enables fetching; otherwise start only
        // logs, and nothing is retried later.
        if (uattEnabled || supportUatt) {
            totalRequestCount = SharedPreferencesUtil.getInstance().getInt(
                    "uatt_total_count" + configVersion, 0);
            startScheduler(false);
        } else {
            AppLog.debug("UattConfigAgent", "not support uatt, stop!");
        }
    }

    // ==================== 内部类 ====================

    private static class SingletonHolder {
        private static final UattConfigManager INSTANCE = new UattConfigManager();
    }

    private class FetchRunnable implements Runnable {
        @Override
        public void run() {
            requestConfig();
        }
    }
}
