/*
 * Reports the lifecycle of network requests (start, then success or fail) as "req_statistic_info"
 * events to platform 1 through StatisticHelper2. For bizId "remotecfg" it also sends attributed
 * config_net_status_* events to platform 4. The singleton keeps a per-uuid sequence number for
 * remotecfg: a start stores it, and the matching success or fail reads and removes it, so both
 * events carry the same count. isBizEnabled combines a user-ratio gate, cached on first use, with
 * a bizId whitelist read once from online config. The report methods do not check it themselves.
 */
package app.analytics;

import android.text.TextUtils;

import com.common.common.CommonConfigUtils;
import com.common.common.HostConstants;
import com.common.common.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求状态统计
 */
public class RequestStatisticHelper {

    /**
     * Loaded once on first access and never refreshed, so a later change to the online config has
     * no effect in this process.
     */
    private static List<String> bizWhitelist;

    /**
     * Two biz names joined by a comma, in the same format that getBizWhitelist splits.
     */
    public static final String defaultBizIds = HostConstants.REMOTECFG.getBizName()
            + ","
            + HostConstants.ATTRIBUTION.getBizName();
    static String TAG = "RequestStatisticHelper";
    private static final RequestStatisticHelper INSTANCE = new RequestStatisticHelper();
    /**
     * null means the ratio gate has not been computed yet; after the first isStatisticEnabled call
     * it holds the cached answer.
     */
    private Boolean filterEnabled;
    /**
     * Maps a remotecfg request uuid to the count given at its start. The entry is removed when
     * that uuid reports success or fail, so a start with no follow-up stays in the map.
     */
    private final ConcurrentHashMap<String, Integer> bizStatusCount = new ConcurrentHashMap<>();
    private AtomicInteger requestCounter = new AtomicInteger();


    private RequestStatisticHelper() {
    }

    public static RequestStatisticHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Limits the string to 200 characters; a 350-character value keeps its first 200, shorter
     * values come back whole, and null stays null. Error messages are cut the same way.
     */
    private String truncateHost(String host) {

        if (host == null) {
            return null;
        }
        int limitedLength = Math.min(host.length(), 200);
        return host.substring(0, limitedLength);
    }

    private void report(String host, String bizId, String errorType, String errorMsg, String uuid, String requestStatus, int duration) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("host", truncateHost(host));
        params.put("bizid", bizId);
        // Only remotecfg requests get relation_id and count; other bizIds send neither.
        if ("remotecfg".equals(bizId)) {
            params.put("relation_id", uuid);
            if ("start".equals(requestStatus)) {
                // Before the counter would overflow it is reset to 0, so the next start gets 1
                // instead of a negative number.
                if (requestCounter.get() == Integer.MAX_VALUE) {
                    requestCounter.set(0);
                }
                int count = requestCounter.incrementAndGet();
                bizStatusCount.put(uuid, count);
                params.put("count", count);
            } else {
                // A null uuid, or a uuid with no recorded start, reports count 0.
                Integer count = uuid != null ? bizStatusCount.get(uuid) : null;
                params.put("count", count != null ? count : 0);
                if (uuid != null) {
                    bizStatusCount.remove(uuid);
                }
            }
        }
        params.put("uuid", uuid);
        params.put("request_status", requestStatus);
        // Start events carry no duration; only fail events add errortype and the truncated
        // errormsg.
        if (!"start".equals(requestStatus)) {
            params.put("_duration_ms", duration);
        }
        if ("fail".equals(requestStatus)) {
            params.put("errortype", errorType);
            params.put("errormsg", truncateHost(errorMsg));
        }

        // Sent to platform 1 only, and with no "att" key, so it is not attributed.
        StatisticHelper2.trackEvent("req_statistic_info", params, 1);
    }

    /**
     * The list comes from "net_status_biz_filter" or, when that is empty, from defaultBizIds,
     * split on commas. Entries are not trimmed, so "remotecfg, x" yields " x", and contains needs
     * an exact match.
     */
    public List<String> getBizWhitelist() {
        if (bizWhitelist == null) {
            String bizIds = CommonConfigUtils.getOnlineConfigParams("net_status_biz_filter");
            if (TextUtils.isEmpty(bizIds)) {
                bizIds = defaultBizIds;
            }
            AppLog.logInfo(TAG, "Current Fetch statisticBizId = " + bizIds);
            if (TextUtils.isEmpty(bizIds)) {
                bizWhitelist = new ArrayList<>();
            } else {
                String[] split = bizIds.split(",");
                bizWhitelist = new ArrayList<>(Arrays.asList(split));
            }
            if (AppLog.isVerbose()) {
                StringBuilder sb = new StringBuilder();
                for (String bizId : bizWhitelist) {
                    sb.append(bizId).append(", ");
                }
                AppLog.logInfo(TAG, "Current Fetch bizIdWhiteList = " + sb.toString());
            }
        }
        return bizWhitelist;
    }

    /**
     * Both conditions must hold: the user falls in the sampled ratio group and bizId is listed
     * exactly in the whitelist.
     */
    public boolean isBizEnabled(String bizId) {
        return isStatisticEnabled() &&
                getInstance().getBizWhitelist().contains(bizId);
    }

    public void reportStart(String host, String bizId, String uuid) {
        // The detailed report needs non-empty host, bizId and uuid. The remotecfg event below is
        // sent even when this check fails.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)) {
            report(host, bizId, "", "", uuid, "start", 0);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            StatisticHelper2.trackEvent("config_net_status_start", params, 4);
        }
    }

    /**
     * The duration is taken as given; the success path does not compute it.
     */
    public void reportSuccess(String host, String bizId, String uuid, int duration) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)) {
            report(host, bizId, "", "", uuid, "success", duration);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            StatisticHelper2.trackEvent("config_net_status_success", params, 4);
        }

    }

    public void reportFail(String host, String bizId, String errorType, String errorMsg, String uuid, int duration) {
        // This check requires errorType and errorMsg instead of uuid. A fail with a null uuid is
        // still reported, with count 0 for remotecfg.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMsg)) {
            report(host, bizId, errorType, errorMsg, uuid, "fail", duration);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            StatisticHelper2.trackEvent("config_net_status_fail", params, 4);
        }
    }

    public void reportTimeout(String host, String bizId, String uuid, int duration) {
        // Sends errortype "timeout" with the fixed message "request timeout".
        reportFail(host, bizId, "timeout", "request timeout", uuid, duration);
    }

    public void reportStatusCodeFail(String host, String bizId, String statusCode, String errorMsg, String uuid, int duration) {
        // The status code is appended to the type, so statusCode "404" becomes errortype
        // "status_code_404".
        reportFail(host, bizId, "status_code_" + statusCode, errorMsg, uuid, duration);
    }

    public void reportDefaultFail(String host, String bizId, String errorMsg, String uuid, int duration) {
        reportFail(host, bizId, "default", errorMsg, uuid, duration);
    }

    /**
     * Passes the caller's map unchanged: no truncation, no count and no field checks.
     */
    public void reportStatistic(HashMap<String, Object> map) {
        StatisticHelper2.trackEvent("req_statistic_info", map, 1);
    }

    public boolean isStatisticEnabled() {
        if (filterEnabled == null) {
            // 用户分组比例不超过20时开启统计
            int mRatio = StatisticFilter.getInstance().getUserRatio();

            AppLog.logDebug("statisticRatio,mRatio:" + mRatio + "," + "statisticRatio:20");

            if (mRatio > 20) {
                filterEnabled = Boolean.FALSE;
            } else {
                filterEnabled = Boolean.TRUE;
            }
            if (filterEnabled) {
                AppLog.logInfo(TAG, "statisticFilter = TRUE");
            } else {
                AppLog.logInfo(TAG, "statisticFilter = FALSE");
            }
        }
        return filterEnabled;
    }
}
