/*
 * Keeps remote config in sync and reports pending AB events. startSync builds one
 * PeriodicTaskScheduler whose task, fetchOnlineConfig, sends a signed POST through fetchSync and
 * blocks on its own handler thread until the reply arrives. The reply is decrypted and handed to
 * RemoteConfigHandler.applyResponse, and the listener turns each outcome into load events on the
 * OnlineConfigState. Independently, AB event payloads held in the OnlineConfigCache are posted by
 * reportCallback, retried 10 s apart, and removed from the cache on success or once the retries
 * run out. resetOnlineConfig clears the param builder and restarts the schedule, and fetchCdnText
 * uses the same queue for plain GET downloads.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.common.common.net.GameDomainConfig;
import com.common.common.utils.AppLog;
import com.common.common.utils.CryptoUtils;
import com.google.gson.Gson;

import logging.LogConfig;
import com.common.common.StringDecoder;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线配置管理器
 * 负责在线参数的获取、上报、AB事件处理。
 */
class OnlineConfigManager2 {
    private final Context context;
    private final RequestQueue requestQueue;
    private PeriodicTaskScheduler scheduler;

    private static final String baseUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String reportPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Builds the parameter map for each fetch, and resetOnlineConfig clears its cache so the next
     * fetch starts from fresh params.
     */
    private RequestParamsBuilder cacheStore;

    /**
     * Despite its name, this is the handler that applies fetched JSON; it also receives this
     * manager, the cache and the state reporter.
     */
    private final RemoteConfigHandler requestBuilder;
    /**
     * Cache of AB event payloads, their retry counters and the request hash sent with each fetch.
     */
    private final OnlineConfigCache callback;
    /**
     * Receives load start/success/failure events and the UUID of the current fetch request.
     */
    private final OnlineConfigState reporter;

    public OnlineConfigManager2(Context context, OnlineConfigCache callback, OnlineConfigState reporter) {
        this.context = context;
        this.callback = callback;
        this.reporter = reporter;
        this.cacheStore = new RequestParamsBuilder();
        // 响应处理器
        this.requestBuilder = new RemoteConfigHandler(this, callback, reporter);
        // 在线参数请求队列
        RequestQueueConfig config = new RequestQueueConfig();
        // Asks for a single worker, so config fetches, callback reports and CDN downloads on this
        // queue are not dispatched in parallel.
        config.setThreadPoolSize(1);
        requestQueue = Volley.newRequestQueue(context, config);
        requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * 回调业务-若当前回调失败，10s后重试
     */
    private void retryCallback(String event, String encodeData) {
        StringBuilder sb = new StringBuilder();
        sb.append("【callback】")
                .append(event)
                .append(" 10s 后重试上报。");
        OnlineConfigStore.logOnlineParams(sb.toString());
        // The counter is kept per event in the cache; it is incremented on 0, 1 and 2, so an event
        // gets at most three delayed resends before the fourth failure removes it with false.
        int retryCount = callback.getRetryCount(event);
        if (retryCount < 3) {
            retryCount++;
            callback.setRetryCount(event, String.valueOf(retryCount));
            // The resend is posted to the main looper after 10,000 ms; retryReport only re-enters
            // reportCallback, so the main thread just enqueues a Volley request.
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryReport(event, encodeData), 10 * 1000);
        } else {
            callback.removeAbConfig(event, false);
        }
    }

    private void reportCallback(String event, String encodeData) {
        // A null payload sends nothing and never enters the retry path.
        if (encodeData != null) {
            // The domain comes from GameDomainConfig for the REMOTECFG biz, with baseUrl appended
            // as a path.
            String curBaseUrl = getFullUrl(baseUrl);
            String encodedData = CryptoUtils.encode(encodeData);
            String sign = null;
            try {
                sign = CryptoUtils.digest(encodeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The payload travels in the query string of the POST: ENCODE_DATA is the encoded text
            // and sign is the digest of the plaintext.
            String url = curBaseUrl + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodedData, sign);
            OnlineConfigStore.logOnlineParams("【callback】上报事件名称 = " + event + "" + encodeData + "" + url);
            StringRequest request = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    // A null decryption result is ignored, a code of "0000" removes the event, and
                    // any other code resends it; a JSONException (for example, a missing code
                    // field) neither retries nor removes.
                    String jsonData = OnlineConfigStore.decryptValue(result);
                    OnlineConfigStore.logOnlineParams("【callback】json解密成功：" + jsonData);
                    if (jsonData != null) {
                        try {
                            JSONObject obj = new JSONObject(jsonData);
                            if ("0000".equals(obj.getString("code"))) {
                                // 上报成功，移除缓存
                                callback.removeAbConfig(event, true);
                                StringBuilder sb = new StringBuilder();
                                sb.append("【callback】")
                                        .append(event)
                                        .append(" 上报成功，移除缓存。");
                                OnlineConfigStore.logOnlineParams(sb.toString());
                            } else {
                                // 上报失败
                                retryCallback(event, encodeData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors and Volley timeouts take the same retry path as a non-"0000"
                    // code.
                    retryCallback(event, encodeData);
                }
            }) {
                // The biz name ties the request to REMOTECFG, the same biz that getFullUrl uses to
                // choose the domain.
                public String getBizName() {
                    return HostConstants.REMOTECFG.getBizName();
                }

                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };

            // This tag differs from OnlineConfigNewThread, which the fetch and CDN requests share,
            // so Volley can cancel callback reports separately by tag.
            request.setTag("OnlineConfigNewCallbackThread");
            // 添加请求
            this.requestQueue.add(request);
        }
    }

    /**
     * Runs on the scheduler's handler thread. Exceptions from fetchSync propagate: timeout,
     * interruption and execution errors from the future make the scheduler retry, and any other
     * exception stops it.
     */
    private BooleanPair fetchOnlineConfig() throws Exception {
        String jsonData = fetchSync(requestQueue);
        BooleanPair result = requestBuilder.applyResponse(context, jsonData);
        return result;
    }

    private void retryReport(String event, String encodeData) {
        reportCallback(event, encodeData);
    }

    private String fetchSync(RequestQueue requestQueue) throws Exception {
        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        // The request hash from the cache goes into the params, and the map is serialized with
        // Gson before it is encoded and signed.
        Map<String, Object> params = cacheStore.buildParams(context, callback
                .getRequestHash());
        String paramsJsonStr = new Gson().toJson((Object) params);
        OnlineConfigStore.logOnlineParams("" + paramsJsonStr);
        String encodedData = CryptoUtils.encode(paramsJsonStr);
        // If digest throws here, the exception reaches PeriodicTaskScheduler as a plain Exception
        // and stops the schedule.
        String sign = CryptoUtils.digest(paramsJsonStr);
        String url = reportPath + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodedData, sign, "1.1");
        StringRequest request = new StringRequest(Request.Method.POST,
                getFullUrl(url), requestFuture, requestFuture) {
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Storing the request's UUID lets later load events from the reporter refer to this exact
        // request.
        reporter.setRelationId(request.getRequestUUID());
        request.setTag("OnlineConfigNewThread");
        // Caching is turned off so that every scheduled poll reaches the server.
        request.setShouldCache(false);
        // Sets a 5,000 ms timeout with zero Volley retries; repeats are left to
        // PeriodicTaskScheduler.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(request);
        // Blocks for up to 10 s. With the 5 s request timeout, a dead connection normally surfaces
        // first as an ExecutionException from the future.
        String jsonData = requestFuture.get(10 * 1000, TimeUnit.MILLISECONDS);
        // 解密响应数据
        jsonData = OnlineConfigStore.decryptValue(jsonData);
        OnlineConfigStore.logOnlineParams("" + jsonData);
        return jsonData;
    }

    private String getFullUrl(String url) {
        // The server's own URL is lost; the domain config names its base by biz.
        GameDomainConfig domains = GameDomainConfig.getInstance();
        // The argument is appended verbatim after the domain, so for fetchSync it already carries
        // the query string.
        String curBaseUrl = domains.getGameBizDomain(domains.getGroup(), HostConstants.REMOTECFG.getBizName()) + url;
        OnlineConfigStore.logOnlineParams("getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl;
    }

    /**
     * 重置在线参数请求
     */
    public boolean resetOnlineConfig(boolean isLogin) {
        OnlineConfigStore.logOnlineParams("重置在线参数请求");
        // Resets only after startSync has created the scheduler, and only when no fetch is
        // running, unless isLogin forces it; otherwise it returns false.
        if (scheduler != null && (!scheduler.isExecuting() || isLogin)) {
            // stop must come before start because start does nothing while running; start then
            // zeroes the failure count and runs a fetch at once.
            scheduler.stop();
            if (cacheStore != null) {
                cacheStore.clearCache();
            }
            scheduler.start();
            return true;
        }
        return false;
    }

    /**
     * 判断此事件是否是重试事件，若是则重试
     */
    public void retryEventIfPending(String event) {
        // One map holds each event's payload under the event name and its counter under the event
        // name plus "_RETRY_COUNT".
        Map<String, String> abConfigs = callback.getAbConfigs();
        if (abConfigs != null && abConfigs.containsKey(event)) {
            if (AppLog.isDebug()) {
                OnlineConfigStore.logOnlineParams("【callback】匹配到事件名称 = " + event);
            }
            String encodeDataRetryKey = event + "_RETRY_COUNT";
            // A counter key means the event is already reported or retrying, so it is only logged
            // and not sent again.
            if (abConfigs.containsKey(encodeDataRetryKey)) {
                if (AppLog.isDebug()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("匹配到事件名称 = ")
                            .append(event)
                            .append(" 当前重试次数 = ")
                            .append(abConfigs.get(encodeDataRetryKey));
                    OnlineConfigStore.logOnlineParams(sb.toString());
                }
            } else {
                if (AppLog.isDebug()) {
                    OnlineConfigStore.logOnlineParams("【callback】上报事件名称 = " + event);
                }
                // The counter is written before reporting, so a later lookup in this map sees the
                // event as already pending.
                abConfigs.put(encodeDataRetryKey, "0");
                reportCallback(event, abConfigs.get(event));
            }
        }
    }

    public void startSync() {
        LogConfig.logWarn(LogConfig.tagDebug);
        // The scheduler is created once and its listener reads this.scheduler; later calls reuse
        // it, and start is ignored while it is running.
        if (scheduler == null) {
            scheduler = new PeriodicTaskScheduler(() -> fetchOnlineConfig());
            scheduler.setListener(new PeriodicTaskScheduler.SchedulerListener() {
                @Override
                public void onRetry(int runCount) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("同步失败，重试")
                            .append("runCount:")
                            .append(runCount)
                            .append("")
                            .append(System.currentTimeMillis());
                    OnlineConfigStore.logOnlineParams(sb.toString());
                }

                @Override
                public void onSuccess(BooleanPair result) {
                    int runCount = scheduler.getFailureCount();
                    StringBuilder sb = new StringBuilder();
                    sb.append("")
                            .append(runCount)
                            .append("");
                    OnlineConfigStore.logOnlineParams(sb.toString());
                    reporter.reportLoadSuccess(runCount);
                    callback.markConfigReceived();
                    // State 2 marks a rate-limited success and 1 a normal success; onFailure
                    // reports 0.
                    reporter.notifyLoadState(result.isRateLimited ? 2 : 1);
                    LogConfig.logDebug(LogConfig.tagDebug);
                }

                @Override
                public void onStart() {
                    OnlineConfigStore.logOnlineParams("在线参数请求任务开始执行~");
                    reporter.reportLoadStart();
                }

                @Override
                public void onFailure() {
                    StringBuilder sb = new StringBuilder();
                    sb.append("同步失败，重复")
                            .append(scheduler.getFailureCount())
                            .append("");
                    OnlineConfigStore.logOnlineParams(sb.toString());
                    reporter.notifyLoadState(0);
                    reporter.reportLoadFailure();
                }
            });
        }
        scheduler.start();
    }

    /**
     * 拉取cdn上的文件内容
     */
    public String fetchCdnText(String url) throws Exception {
        // Blocks the calling thread for up to 10 s and lets timeout or request errors propagate to
        // the caller.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET,
                url, future, future) {

            public String getBizName() {
                // The CDN biz is used without framework encryption; callers decrypt the downloaded
                // text themselves when needed.
                return HostConstants.CDN.getBizName();
            }

            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(request);
        String resultStr = future.get(10 * 1000, TimeUnit.MILLISECONDS);
        return resultStr;
    }

    public void reportPendingEvents() {
        // retryEventIfPending skips keys that have no payload in the AB map and keys that already
        // have a counter.
        List<String> abKeys = callback.getAbKeys();
        if (abKeys != null) {
            for (int i = 0; i < abKeys.size(); i++) {
                retryEventIfPending(abKeys.get(i));
            }
        }
    }
}
