/*
 * Holds one process-wide analytics agent that wraps NDAnalyticsSDK, which it creates from the
 * default NDConfig on the first successful initSdk call. Callers register optional providers for
 * properties, bulk size, send interval and duration, then record plain, dated, typed (APM, ADS)
 * and timed events. Every record call goes to the SDK only after it exists; before that the call
 * logs an error instead. The send policy handed to the SDK reads and caches the interval and bulk
 * size in this object's fields.
 */
package com.common.newstatistic;

import android.content.Context;

import app.common.Logger2;

import com.common.newstatistic.utils.RemoteService;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsAgent {

    /**
     * Null until initSdk succeeds; each forwarding method checks it first.
     */
    private NDAnalyticsSDK sdk;
    private PropertyProvider propertyProvider;
    private BulkSizeProvider bulkSizeProvider;
    private IntervalProvider intervalProvider;
    private DurationProvider durationProvider;

    /**
     * Last values the send policy returned; null until the policy is first asked.
     */
    private Integer interval, bulkSize;
    private boolean debugEnabled = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built agent.
     */
    private static volatile StatisticsAgent instance;

    public static StatisticsAgent getInstance() {

        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }

        return instance;
    }

    public void setIntervalProvider(IntervalProvider intervalProvider) {
        this.intervalProvider = intervalProvider;
    }

    public void setBulkSizeProvider(BulkSizeProvider bulkSizeProvider) {
        this.bulkSizeProvider = bulkSizeProvider;
    }

    public void setDurationProvider(DurationProvider durationProvider) {
        this.durationProvider = durationProvider;
    }

    /**
     * @param context  上下文
     * @param useDebug  是否开启打印SDK的log，开启后会获取到更多的日志
     * @param propertyProvider  提供器
     * @param remoteService  日志需要从这里发送的远程服务器
     */
    public void initialize(Context context, boolean useDebug, PropertyProvider propertyProvider, RemoteService remoteService) {

        // Collection on the default config is stopped here and only restarted by applyConfig, so
        // events gathered by the config itself wait for that call.
        NDConfig sysApmConfig = NDConfig.getDefaultInstance(context);
        if (sysApmConfig != null) {
            sysApmConfig.stopCollecting();
        }

        initSdk(context, useDebug, propertyProvider, remoteService);
    }

    public void applyConfig(Context context) {
        NDConfig sysApmConfig = NDConfig.getDefaultInstance(context);
        if (sysApmConfig != null) {
            sysApmConfig.startCollecting();
        }
    }

    public void initSdk(Context context, boolean useDebug, PropertyProvider propertyProvider, RemoteService remoteService) {
        // The property provider is replaced even when the SDK already exists, so a repeated call
        // still updates properties while its other arguments are ignored.
        setPropertyProvider(propertyProvider);
        if (this.sdk == null) {
            NDConfig defaultInstance = NDConfig.getDefaultInstance(context);
            // With no default config the agent stays uninitialised, and later record calls log
            // errors rather than send.
            if (defaultInstance == null) {
                Logger2.logError("NDStatistic.NDStatisticsAgent", "NDConfig initialized fail");
                return;
            }

            // The config's time zone is fixed to that zone ID regardless of the device setting.
            defaultInstance.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            defaultInstance.setMode(NDConfig.ModeEnum.NORMAL);

            // Verbose output follows the debugEnabled field, which is separate from the useDebug
            // argument.
            defaultInstance.setVerbose(debugEnabled);
            defaultInstance.setDebugEnabled(useDebug);

            // The SDK asks this policy for the current bulk size and send interval
            this.sdk = NDAnalyticsSDK.create(defaultInstance, remoteService, new NDAnalyticsSDK.SendPolicy() {
                @Override
                public int getBulkSize() {
                    int bulkSize;
                    // The cached value, defaulting to 20, is used here; bulkSizeProvider is not
                    // consulted by this policy, unlike bulkSizeOrDefault, which defaults to 200.
                    if (StatisticsAgent.this.bulkSize == null) {
                        bulkSize = 20;
                    } else {
                        bulkSize = StatisticsAgent.this.bulkSize;
                    }

                    // Logs and stores only when the value changes, so the first call logs 20 and
                    // later calls stay quiet.
                    if (StatisticsAgent.this.bulkSize == null || StatisticsAgent.this.bulkSize != bulkSize) {
                        if (Logger2.enabled) {
                            Logger2.logInfo("NDStatistic.NDStatisticsAgent", "Current Send Server Bulk Size is == " + bulkSize);
                        }

                        StatisticsAgent.this.bulkSize = bulkSize;
                    }
                    return bulkSize;
                }

                @Override
                public int getIntervalMillis() {
                    int interval;
                    // A registered provider always wins; otherwise the cached value or 60000 ms is
                    // used.
                    if (StatisticsAgent.this.intervalProvider == null) {
                        if (StatisticsAgent.this.interval == null) {
                            interval = 60000; // 默认上传间隔 1 分钟
                        } else {
                            interval = StatisticsAgent.this.interval;
                        }
                    } else {
                        interval = StatisticsAgent.this.intervalProvider.getInterval();
                    }

                    // The null check comes first so the unboxing comparison never sees null; for
                    // example a provider returning 30000 after a cached 60000 logs once and caches
                    // 30000.
                    if (StatisticsAgent.this.interval == null || StatisticsAgent.this.interval != interval) {
                        if (Logger2.enabled) {
                            Logger2.logInfo("NDStatistic.NDStatisticsAgent", "Current Send Server Interval Time is == " + interval + "(ms)");
                        }

                        StatisticsAgent.this.interval = interval;
                    }
                    return interval;
                }
            });
            // The SDK is started only once, right after creation.
            this.sdk.start();
        }
        else {
            Logger2.logError("NDStatistic.NDStatisticsAgent", "\u5df2\u7ecf\u521d\u59cb\u5316SDK\uff0c\u8bf7\u52ff\u91cd\u590d\u8c03\u7528");
        }
    }

    void setPropertyProvider(PropertyProvider propertyProvider) {
        this.propertyProvider = propertyProvider;
    }

    JSONObject currentProperties() {
        JSONObject currentProperties = null;
        // Returns null when no provider is registered.
        if (propertyProvider != null) {
            currentProperties = propertyProvider.getProperties();
        }
        return currentProperties;
    }

    int bulkSizeOrDefault() {
        int bulkSize = 200;
        if (bulkSizeProvider != null) {
            bulkSize = bulkSizeProvider.getBulkSize();
        }
        return bulkSize;
    }

    long getDuration() {
        // Zero stands for an unknown duration when no provider is set.
        long duration = 0;
        if (durationProvider != null) {
            duration = durationProvider.getDuration();
        }
        return duration;
    }

    /**
     * @param timedEventName    打点事件名称
     */
    public void beginSession(String timedEventName) {
        if (sdk != null) {
            sdk.beginSession(timedEventName);
        } else {
            Logger2.logError("NDStatistic.NDStatisticsAgent", "\u8bf7\u52ff\u5728\u521d\u59cb\u5316\u4e4b\u524d\u8c03\u7528\u6b64\u65b9\u6cd5");
        }
    }

    public void pauseSession() {
        // Unlike beginSession, this quietly does nothing before initialisation.
        if (sdk != null) {
            sdk.pauseSession();
        }
    }

    public void resumeSession() {
        if (sdk != null) {
            sdk.resumeSession();
        }
    }

    /**
     * 通过 SDK 记录一条事件
     *
     * @param eventName 事件名称
     */
    public void recordEvent(String eventName, JSONObject properties) {
        // Passes a null duration, so no _duration key is added.
        recordEventWithDuration(eventName, properties, null, false);
    }

    public void recordEventOnDate(String eventName, JSONObject properties, Date date) {
        recordEventAt(eventName, properties, null, date, false);
    }

    /**
     * 记录一条事件
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    public void recordEventWithDuration(String eventName, JSONObject properties, Long duration, boolean useForce) {
        if (sdk != null) {
            // The duration is written into the caller's own properties object under _duration; a
            // duration with null properties is dropped.
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    // A failed put is only printed, and the event is still tracked without the
                    // duration.
                    e.printStackTrace();
                }
            }
            sdk.trackEvent(eventName, properties, useForce);

        } else {
            Logger2.logError("NDStatistic.NDStatisticsAgent", "\u8bf7\u52ff\u5728\u521d\u59cb\u5316\u4e4b\u524d\u8c03\u7528\u6b64\u65b9\u6cd5");
        }
    }

    /**
     * Same as recordEventWithDuration but stamps the event with the given date.
     */
    public void recordEventAt(String eventName, JSONObject properties, Long duration, Date date, boolean useForce) {
        if (sdk != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sdk.trackEventAt(eventName, properties, date, useForce);

        } else {
            Logger2.logError("NDStatistic.NDStatisticsAgent", "\u8bf7\u52ff\u5728\u521d\u59cb\u5316\u4e4b\u524d\u8c03\u7528\u6b64\u65b9\u6cd5");
        }
    }

    /**
     * 记录 APM 性能监控日志
     *
     * @param k          事件名称
     * @param properties 事件属性
     */
    public void recordApm(String k, JSONObject properties) {
        // Typed as APM with no duration and no forcing.
        recordPageEvent("APM", k, properties, null, false);
    }

    /**
     * 记录 ADS 广告事件日志
     *
     * @param k          事件名称
     * @param properties 事件属性
     */
    public void recordAds(String k, JSONObject properties) {
        // Typed as ADS with no duration and no forcing.
        recordPageEvent("ADS", k, properties, null, false);
    }

    /**
     * The type string goes to the SDK beside the event name, after the same _duration handling as
     * the other record methods.
     */
    public void recordPageEvent(String type, String eventName, JSONObject properties, Long duration, boolean useForce) {
        if (sdk != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sdk.trackTypedEvent(type, eventName, properties, useForce);

        } else {
            Logger2.logError("NDStatistic.NDStatisticsAgent", "\u8bf7\u52ff\u5728\u521d\u59cb\u5316\u4e4b\u524d\u8c03\u7528\u6b64\u65b9\u6cd5");
        }
    }

    public void flushSession() {
        // Before initialisation nothing is flushed and nothing is logged.
        if (this.sdk != null) {
            this.sdk.flush();
        }
    }

    public interface PropertyProvider {
        JSONObject getProperties();
    }

    /**
     * Consulted on every interval request, so the send interval can change while the app runs.
     */
    public interface IntervalProvider {
        int getInterval();
    }

    public interface BulkSizeProvider {
        int getBulkSize();
    }

    public interface DurationProvider {
        long getDuration();
    }

    /**
     * Declares no methods.
     */
    public interface ReportHook {
    }

}
