/*
 * Serves as the single entry point for online configuration. It builds one OnlineConfigCache, one
 * OnlineConfigState for listeners and one OnlineConfigManager2 controller wired to both, then
 * forwards each public call to one of them. Value and timer reads go to the cache, listener
 * registration and refresh go to the state object, and sync, AB reset and event reporting go to
 * the controller.
 */
package app.remoteconfig;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;

import config.OnlineConfigListener;

import java.util.HashMap;

/**
* Facade class for online configuration management.
 * Delegates to specialized classes for different responsibilities.
*/
public class OnlineConfigManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static OnlineConfigManager instance;

    private final OnlineConfigCache cache;
    private final OnlineConfigState listenerHub;
    private final OnlineConfigManager2 controller;

    private OnlineConfigManager() {
        cache = new OnlineConfigCache();
        listenerHub = new OnlineConfigState();
        // The saved request hash is restored before the controller is built, so the cache it
        // receives already holds the hash.
        cache.loadCachedRequestHash();
        controller = new OnlineConfigManager2(AppContext.getApplication(), cache, listenerHub);
    }

    public static OnlineConfigManager getInstance() {
        if (null == instance) {
            synchronized (OnlineConfigManager.class) {
                if (null == instance) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    public long getRemainingTime() {
        return cache.getRemainingTime();
    }

    public String getConfigJson() {
        return cache.getServerConfig();
    }

    public String getConfigValue(String key) {
        String value = cache.getOnlineValue(key);
        // Each lookup also passes the key to the controller so it can retry a pending event tied
        // to it.
        controller.retryEventIfPending(key);
        // The log message is built only when logging is enabled.
        if (AppLog.isEnabled()) {
            OnlineConfigStore.logOnlineParams("" + key + ", value:" + value);
        }
        return value;
    }

    public void addConfigSuccessListener(OnlineConfigListener listener) {
        listenerHub.addConfigSuccessListener(listener);
    }

    public boolean setAbEnabled(boolean enabled) {
        return controller.resetOnlineConfig(enabled);
    }

    public void refresh() {
        listenerHub.markInitialized();
    }

    public HashMap<String, String> getAllConfigParams() {
        HashMap<String, String> map = cache.getOnlineConfigs();
        if (AppLog.isEnabled()) {
            OnlineConfigStore.logOnlineParams("Get merged all online config params = " + map.toString().replace("\n", ""));
        }
        return map;
    }

    public void loadCachedRequestHash() {
        controller.startSync();
    }

    public void removeConfigSuccessListener(OnlineConfigListener listener) {
        listenerHub.removeConfigSuccessListener(listener);
    }

    public boolean isAbEnabled() {
        return cache.isConfigReady();
    }

    public void applyCache() {
        controller.reportPendingEvents();
    }

    public String getRequestHash() {
        return cache.getRequestHash();
    }
}
