/*
 * Holds the shared state of a remote-config load: the registered listeners, a relation id, whether
 * the game side is initialized, and a load code waiting for delivery. notifyLoadState hands the
 * code to UserGameHelperRoute at once after markInitialized has run; otherwise it parks the code,
 * and markInitialized later delivers it, so the two calls may come in either order. The report
 * methods send analytics events, each gated by a config flag or a per-business switch.
 */
package app.remoteconfig;

import com.common.common.ConfigReader;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.RequestStatisticHelper;
import app.analytics.StatisticHelper2;
import com.common.common.StringDecoder;
import config.OnlineConfigListener;

class OnlineConfigState {
    private List<OnlineConfigListener> listeners;     // 在线参数监听器列表
    private String relationId = "";
    private boolean initialized = false;
    /**
     * -1 means no code is waiting; only the latest undelivered code is kept.
     */
    private int pendingCode = -1;

    public void reportOssEvent(boolean success, String url, String error, int size, int time) {
        // OSS events depend on the remotecfg business switch rather than the config flag used by
        // the other reports.
        if (!RequestStatisticHelper.getInstance().isBizEnabled("remotecfg")) {
            OnlineConfigStore.logOnlineParams("OSS EVENT BLOCKED");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("host", url);
        map.put("bizid", "remotecfg_oss");
        // The uuid key carries the error text, and count carries the size passed in.
        map.put("uuid", error);
        map.put("count", size);
        map.put("relation_id", relationId);
        map.put("request_status", success ? "success" : "fail");
        map.put("_duration_ms", time);
        RequestStatisticHelper.getInstance().reportStatistic(map);
    }

    public void markInitialized() {
        initialized = true;
        if (pendingCode != -1) {
            OnlineConfigStore.logGameCallback(pendingCode + "");
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingCode);
        }
    }

    public boolean isReportEnabled() {
        // The start, success and failure reports below are skipped unless this config entry is
        // true; it defaults to false.
        return ConfigReader.getBoolean("isReportOnlineConfigSyncResult", false);
    }

    /**
     * The list is created on first registration; null is ignored and duplicates are kept, so a
     * listener added twice is called twice.
     */
    public synchronized void addConfigSuccessListener(OnlineConfigListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null){
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    public void notifyLoadState(int code){
        // 回调给游戏的状态码
        if (initialized) {
            OnlineConfigStore.logGameCallback("游戏已初始化，直接上报事件，code = "+code);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(code);
        } else {
            OnlineConfigStore.logGameCallback("游戏还未初始化，添加事件，code = "+code);
            // Overwrites any earlier parked code, e.g. codes 2 then 3 before initialization
            // deliver only 3.
            pendingCode = code;
        }

        // Listeners fire only for non-zero codes; iterating a copy lets a listener remove itself
        // during its callback without a ConcurrentModificationException.
        if (listeners != null && !listeners.isEmpty() && code != 0) {
            List<OnlineConfigListener> localList = new ArrayList<>(listeners);
            for (OnlineConfigListener configListener : localList) {
                configListener.onConfigSuccess();
            }
        }
    }

    public void reportLoadSuccess(int length) {
        if (!isReportEnabled()){
            return;
        }
        // 在线参数拉取成功打一个点
        OnlineConfigStore.logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", length);
        StatisticHelper2.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}),map,1);
    }

    public synchronized void removeConfigSuccessListener(OnlineConfigListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public void reportLoadFailure() {
        if (!isReportEnabled()){
            return;
        }
        // 在线参数拉取失败打一个点
        OnlineConfigStore.logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        StatisticHelper2.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}),map,1);
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void reportLoadStart() {
        if (!isReportEnabled()){
            return;
        }
        // 在线参数拉取开始打一个点
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        StatisticHelper2.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}),map,1);
    }

}
