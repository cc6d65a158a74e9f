/*
 * Connects the Apm crash and performance SDK to the app's statistics. initBugly starts Apm once,
 * with a configuration callback that installs a logger, a report listener and an extras supplier
 * adding device, install and game fields to every event. Sampling rates start from defaults and
 * can be overridden by online JSON. Java crashes seen by the listener set the exception flag and
 * are sent as app_exception events with memory figures and a truncated stack before being
 * forwarded. Game code can attach timestamped extras that ride along on later Apm events.
 */
package app.provider;

import app.promo.OssUploader;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.common.apm.Apm;
import com.common.apm.bean.EventBean;
import com.common.apm.interfaces.EventDataExtInterface;
import com.common.apm.interfaces.EventDataReportInterface;
import com.common.apm.interfaces.ILogger;
import com.common.apm.option.OptionConfig;
import com.common.common.AppContext;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EventTracker;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.PackageInstallHelper;
import com.common.common.utils.AppLog;
import com.common.route.oss.OSSProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.StatisticHelper;
import app.analytics.StatisticFilter;
import config.OnlineConfig;

public class BuglyProviderImpl implements BuglyProvider {

    private boolean initialized;
    /**
     * Written by the report listener and read by isHappenException; volatile makes the write
     * visible to readers on other threads.
     */
    private volatile boolean exceptionHappened;

    /**
     * Concurrent because setExceptionExtrasFromGameStatic can write while buildBaseFields iterates
     * the keys.
     */
    private final ConcurrentHashMap<String, String> extrasMap = new ConcurrentHashMap();

    /**
     * Builds a fresh map on each call with eight base fields. Extras are added last, so an extra
     * whose key matches a base field replaces it.
     */
    private ArrayMap buildBaseFields(Context context) {


        String langLocalId = DevicesUtils.getLocaleString(context) ;
        String country = DevicesUtils.getSimCountryIso(context);
        String installVer = PackageInstallHelper.getInstance().getInstallVersion(context);
        String installTime = formatTime(PackageInstallHelper.getInstance().getInstallTime(context));
        String network = NetworkUtils.getNetworkType(context);

        ArrayMap<String, Object> baseParams = new ArrayMap(8);
        baseParams.put("sys_language", langLocalId);
        baseParams.put("country", country);
        baseParams.put("install_ver", installVer);
        baseParams.put("install_time", installTime);
        baseParams.put("network", network);
        baseParams.put("game_name", StatisticFilter.getInstance().getGameName());
        baseParams.put("mode_name", StatisticFilter.getInstance().getModeName());
        baseParams.put("mode_level", String.valueOf(StatisticFilter.getInstance().getGameLevel()));

        if (!this.extrasMap.isEmpty()) {
            Iterator iterator = this.extrasMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                baseParams.put(key, this.extrasMap.get(key));
            }
        }

        return baseParams;
    }

    /**
     * Fills the Apm option object in place. Defaults of 100, 100, 100 and 50 are set first, then
     * keys found in the APMReport_sampling JSON override them. Absent keys keep their defaults,
     * and malformed JSON is logged with the defaults left standing. For example, {"Javacrash":20}
     * lowers only Java crash sampling.
     */
    private void configureApm(Context context, OptionConfig remoteConfigIn) {
        ILogger logImpl = (tag, msg, level) -> {
            AppLog.debug(tag, msg);
        };

        EventDataExtInterface extraDataImpl = () -> {
            return this.buildBaseFields(context);
        };

        EventDataReportInterface reportListener = new EventDataReportInterface() {
            @Override
            public void eventDataReport(EventBean event, boolean isJava) {
                AppLog.debug("COM-BuglyProvider", "eventName:" + event.getEventName() + " params:" + event.fieldsToString());
                // For a Java crash, the flag and the app_exception event come before the Apm event
                // is passed on; reporting is resumed afterwards.
                if (isJava) {
                    BuglyProviderImpl.this.exceptionHappened = true;
                    BuglyProviderImpl.this.reportJavaCrash(event.getCrashType(), "", event.getCrashStack());
                }

                StatisticHelper.reportEventIfAllowed(event.getEventName(), event.fieldsToString());
                if (isJava) {
                    StatisticHelper.resumeReporting();
                }
            }

            @Override
            public boolean eventLogReport(String path, String eventName) {
                AppLog.debug("COM-BuglyProvider", "path:" + path + " fileName:" + eventName);
                return BuglyProviderImpl.this.uploadFile(path, eventName);
            }
        };

        remoteConfigIn.setDeviceId(DevicesUtils.getDeviceId());
        remoteConfigIn.setDebugMode(AppContext.isDebugLogging());
        remoteConfigIn.setBigImageReport(false);
        remoteConfigIn.setEventDataExtInterface(extraDataImpl);
        remoteConfigIn.setEventDataReportListener(reportListener);
        remoteConfigIn.setLogger(logImpl);
        remoteConfigIn.setSampling(100, 100, 100, 50);


        String samplingStr = OnlineConfig.getValue("APMReport_sampling");
        AppLog.debug("COM-BuglyProvider", "sampling:" + samplingStr);


        if (!TextUtils.isEmpty(samplingStr)) {
            try {

                Type type = (new TypeToken<Map<String, Integer>>() {
                }).getType();
                Map<String, Integer> samplingMap = (Map) (new Gson()).fromJson(samplingStr, type);

                if (samplingMap == null) return;

                Integer value;

                value = samplingMap.get("Javacrash");
                if (value != null) {
                    remoteConfigIn.setJavaCrashSampling(value);
                }
                value = samplingMap.get("Nativecrash");
                if (value != null) {
                    remoteConfigIn.setNativeCrashSampling(value);
                }

                value = samplingMap.get("");
                if (value != null) {
                    remoteConfigIn.setAnrSampling(value);
                }

                value = samplingMap.get("Error");
                if (value != null) {
                    remoteConfigIn.setErrorSampling(value);
                }

            } catch (Exception e) {
                AppLog.debug("COM-BuglyProvider", "parse sampling error: " + e.getMessage());
            }

        } else {
            return;
        }
    }

    /**
     * Memory sizes are converted from bytes to MiB by dividing by 1048576, e.g. 3221225472 bytes
     * becomes 3072. Message and stack are each capped at 500 characters.
     */
    private void reportJavaCrash(int crashType, String eventName, String crashStack) {
        HashMap<String, Object> params = new HashMap(4);
        params.put("exception_type", crashType);
        params.put("device_low_memory", MemoryUtil.checkMemory(AppContext.getApplication()));
        params.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(AppContext.getApplication()) / 1048576L));
        params.put("device_avail_memory_size", (int) (DevicesUtils.getAvailableMemory(AppContext.getApplication()) / 1048576L));

        params.put("game_name", StatisticFilter.getInstance().getGameName());
        params.put("mode_name", StatisticFilter.getInstance().getModeName());
        params.put("mode_level", StatisticFilter.getInstance().getGameLevel());

        params.put("error_msg", this.truncateMessage(eventName));
        params.put("error_stack", this.truncateMessage(crashStack));

        EventTracker.sendEventWithParamsDefault("app_exception", params);
    }

    /**
     * Always formats in the Asia/Shanghai zone, whatever the device zone is.
     */
    private String formatTime(long timestamp) {
        return VideoPromotionChecker.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Null or empty input gives ""; input longer than 500 characters is cut to its first 500.
     */
    private String truncateMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        } else {
            return message.length() > 500 ? message.substring(0, 500) : message;
        }
    }

    /**
     * A missing path or name, or a nonexistent file, returns false without uploading. Otherwise
     * the file is uploaded under "bugly", and the method returns the flag's value at return time.
     * That value starts true and changes only when the listener has already run.
     */
    public boolean uploadFile(String filePath, String fileName) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            } else {
                boolean[] success = new boolean[]{true};
                OssUploader.upload("bugly", "", fileName, filePath, true, new OSSProvider.OnUploadListener() {
                    @Override
                    public void onSuccess() {
                        success[0] = true;
                        AppLog.debug("COM-BuglyProvider", fileName + " file upload sus");
                    }

                    @Override
                    public void onFailed(Exception e) {
                        success[0] = false;
                        AppLog.debug("COM-BuglyProvider", fileName + " file upload fail:" + e.getMessage());
                    }
                });


                return success[0];
            }
        } else {
            return false;
        }
    }


    /**
     * A null context or a repeated call only warns. The flag is set before Apm.init, so a call
     * made during init is also refused.
     */
    @Override
    public void initBugly(Context app) {
        if (app == null) {
            AppLog.warn("COM-BuglyProvider", "buglyPro init error! Context is null");
        } else if (this.initialized) {
            AppLog.warn("COM-BuglyProvider", "buglyPro has initialized !");
        } else {
            this.initialized = true;
            Apm.init(app, (remoteConfigIn) -> {
                configureApm(app, remoteConfigIn);
            });
        }
    }

    @Override
    public boolean isHappenException() {
        return this.exceptionHappened;
    }

    /**
     * Always reports APM support.
     */
    @Override
    public boolean isSupportAPM() {
        return true;
    }

    @Override
    public void postCatchedException(Throwable ex) {
        Apm.reportJavaException(ex);
    }

    @Override
    public void reportActiveEvent(String key, Map<String, Object> p1) {
        Apm.reportActiveEvent(key, p1);
    }

    @Override
    public void reportException(int code, String eventName, String message, String stack, boolean success) {
        Apm.reportU3dException(code, eventName, message, stack, success
        );
    }

    /**
     * Stores the value as "yyyy-MM-dd HH:mm:ss:value" using the current time; a repeated key
     * overwrites the earlier entry.
     */
    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long timestamp = System.currentTimeMillis();
        this.extrasMap.put(key, this.formatTime(timestamp) + ":" + value);
    }
}
