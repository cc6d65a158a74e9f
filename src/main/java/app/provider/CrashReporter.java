/*
 * Sets up Bugly crash reporting and feeds each crash into the app's own event tracking. initBugly
 * registers the strategy and crash callback once, and only when a BUGLY_ID is configured. The
 * callback sets exceptionHappened, sends an app_exception event through reportCrash, and returns a
 * map of device, install, game-state and memory details to attach to the crash.
 * setExceptionExtrasFromGameStatic adds per-crash extras to the shared extraInfo map, which the
 * callback drains. The other overrides forward to CrashReport or the APM helper, only log, or
 * return the flag.
 */
package app.provider;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.ConfigReader;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.ErrorReporter;
import com.common.common.utils.EventTracker;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.PackageInstallHelper;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.StatisticFilter;

public class CrashReporter implements BuglyProvider {

    /**
     * Set only after a non-empty BUGLY_ID is found, so a call made without an id leaves the
     * provider open to a later initialization.
     */
    private boolean initialized;
    /**
     * The crash callback sets this and nothing clears it; isHappenException reports it.
     */
    private boolean exceptionHappened;
    /**
     * A concurrent map, so puts from setExceptionExtrasFromGameStatic and the copy-and-remove in
     * the crash callback can overlap without extra locking.
     */
    private final ConcurrentHashMap<String, String> extraInfo = new ConcurrentHashMap<>();

    private String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private void reportCrash(int exceptionType, String errorType, String errorMsg, String stackTrace) {
        boolean reportEnabled = ConfigReader.getBoolean("BUGLY_REPORT_EVENT", true);
        // When BUGLY_REPORT_EVENT is false, exception types 0, 2 and 4 are dropped and every other
        // type is still sent; the flag defaults to true.
        if (!reportEnabled && (exceptionType == 0 || exceptionType == 2 || exceptionType == 4)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("exception_type", exceptionType);
        params.put("device_low_memory", MemoryUtil.checkMemory(AppContext.getApplication()));
        // Byte counts divided by 1048576 give whole mebibytes; for example, 3221225472 bytes
        // becomes 3072.
        params.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(AppContext.getApplication()) / 1048576));
        params.put("device_avail_memory_size", (int) (DevicesUtils.getAvailableMemory(AppContext.getApplication()) / 1048576));
        params.put("game_name", StatisticFilter.getInstance().getGameName());
        params.put("mode_name", StatisticFilter.getInstance().getModeName());
        params.put("mode_level", StatisticFilter.getInstance().getGameLevel());
        // Message and stack both go through truncate, so each is at most 500 characters and null
        // becomes an empty string.
        params.put("error_msg", truncate(errorMsg));
        params.put("error_stack", truncate(stackTrace));
        EventTracker.sendEventWithParamsDefault("app_exception", params);
    }

    private String memoryInfoJson() {
        Debug.MemoryInfo memoryInfo = queryMemoryInfo();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        JSONObject summary = new JSONObject();
        try {
            // getTotalPss is in kilobytes, so dividing by 1024 gives megabytes; the heap and
            // native figures start in bytes and are divided by 1048576.
            summary.put("pss_size", memoryInfo.getTotalPss() / 1024);
            summary.put("heap_use_size", (int) (usedMemory / 1048576));
            summary.put("heap_max_size", (int) (maxMemory / 1048576));
            summary.put("native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / 1048576));
        } catch (JSONException ex) {
            AppLog.debug("CrashReport", "json exception:" + ex.getMessage());
        }
        return summary.toString();
    }

    private String formatTime(long timestamp) {
        // Times are always formatted in Asia/Shanghai time, whatever the device time zone is.
        return VideoPromotionChecker.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private Debug.MemoryInfo queryMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private String truncate(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int maxLength = 500;
        // A 1200-character stack keeps only its first 500 characters; shorter text is returned
        // unchanged.
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public void initBugly(Context context) {
        // A repeat call only logs a warning, so the strategy and crash callback are registered
        // once per instance.
        if (initialized) {
            AppLog.warn("COM-BuglyProvider", "重复初始化Bugly!");
            return;
        }
        String buglyId = ConfigReader.getString("BUGLY_ID", "");
        if (!TextUtils.isEmpty(buglyId)) {
            initialized = true;
            String deviceId = DevicesUtils.getDeviceId();
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(ChannelProvider.getInstance().getWeightedChannel());
            strategy.setDeviceModel(Build.MODEL);
            strategy.setDeviceID(deviceId);
            // ANR traces and the main-thread stack for ANRs are recorded along with crashes.
            strategy.setEnableCatchAnrTrace(true);
            strategy.setEnableRecordAnrMainStack(true);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int exceptionType, String errorType, String errorMsg, String stackTrace) {
                    // Set first, so isHappenException becomes true even if building the details
                    // below fails.
                    exceptionHappened = true;
                    reportCrash(exceptionType, errorType, errorMsg, stackTrace);
                    long installedTime = PackageInstallHelper.getInstance().getInstallTime(context);
                    ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>();
                    data.put("sys_language", orEmpty(DevicesUtils.getLocaleString(context)));
                    data.put("country", orEmpty(DevicesUtils.getSimCountryIso(context)));
                    data.put("install_ver", orEmpty(PackageInstallHelper.getInstance().getInstallVersion(context)));
                    data.put("install_time", orEmpty(formatTime(installedTime)));
                    data.put("network", orEmpty(NetworkUtils.getNetworkType(context)));
                    data.put("game_name", orEmpty(StatisticFilter.getInstance().getGameName()));
                    data.put("mode_name", orEmpty(StatisticFilter.getInstance().getModeName()));
                    // The game level is converted with String.valueOf, so unlike the text fields
                    // it never goes through orEmpty.
                    data.put("mode_level", String.valueOf(StatisticFilter.getInstance().getGameLevel()));
                    data.put("memory_info", memoryInfoJson());
                    // Extras are copied into a snapshot before merging, so keys added after this
                    // point stay for the next crash; snapshot keys overwrite any built-in key of
                    // the same name.
                    Map<String, String> extras = new HashMap<>(extraInfo);
                    data.putAll(extras);
                    AppLog.debug("CrashReport", data.toString());
                    // Only the copied extras are removed, so each extra goes with one crash report only.
                    for (Map.Entry<String, String> entry : extras.entrySet()) {
                        // The two-argument remove deletes an entry only while it still holds the
                        // copied value, so a value replaced by a newer call in the meantime is
                        // kept.
                        extraInfo.remove(entry.getKey(), entry.getValue());
                    }
                    return data;
                }
            });
            // SDK debug logging follows the app's debug flag, and the device id also serves as the
            // Bugly user id.
            CrashReport.initCrashReport(context, buglyId, AppContext.isDebugLogging(), strategy);
            CrashReport.setUserId(deviceId);
            CrashReport.setAllThreadStackEnable(context, true, true);
            AppLog.debug("COM-BuglyProvider", "初始化Bugly,BuglyID：" + buglyId + ", 用户ID：" + deviceId);
        } else {
            // Without an id nothing is registered, and a notice is shown instead.
            ErrorReporter.getInstance().showNotice(context, "注意！！！！！未填写BuglyId！！！！");
        }
    }

    @Override
    public boolean isHappenException() {
        return exceptionHappened;
    }

    @Override
    public boolean isSupportAPM() {
        // Both APM methods pass this provider itself to ApmHelper.
        return apm.ApmHelper.isSupportAPM(this);
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void reportActiveEvent(String eventName, Map params) {
        apm.ApmHelper.reportActiveEvent(this, eventName, params);
    }

    @Override
    public void reportException(int category, String throwableClass, String throwableCause, String eventDesc, boolean emergency) {
        AppLog.debug("COM-BuglyProvider", "reportException call ");
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long now = System.currentTimeMillis();
        // Each stored value carries the time it was set, formatted as in formatTime and joined
        // with a colon; a second put for the same key replaces the first before any crash sends
        // it.
        extraInfo.put(key, formatTime(now) + ":" + value);
    }
}
