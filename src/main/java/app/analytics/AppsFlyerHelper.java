/*
 * Forwards analytics calls to an AppsFlyerProvider, which is looked up lazily from the
 * ServiceLocator and kept in a static field. init must run first. It asks the provider to set up
 * the SDK and then sets a static flag. Every reporting method logs a line and returns early while
 * that flag is false. Each method gets the provider through getProvider and skips the forward when
 * it is null, so a missing service turns the calls into no-ops.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import locator.ServiceLocator;

/**
 * 把统计事件转发给 AppsFlyerProvider
 */
public class AppsFlyerHelper {
    /**
     * Cached provider. While it is null, every getProvider call asks the ServiceLocator again.
     */
    private static AppsFlyerProvider provider;

    private static boolean sInit = false;

    public static void init(Application app, boolean isDev) {
        log("initSDK");
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.initSDK(app, isDev);
        }
        // The flag is set even when no provider was found, so later calls pass the init check and
        // then stop at the null check instead.
        sInit = true;
    }

    protected static void log(String msg) {
        AppLog.log("COM-AppsFlyerProvider", msg);
    }

    private static AppsFlyerProvider getProvider() {
        if (null == provider) {
            provider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        }
        return provider;
    }

    public static void reportOnLineTime(int level) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + level);
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEventOnLineTimeNum(level);
        }
    }

    private static boolean isInitialized() {
        return sInit;
    }

    /**
     * 上下报数据
     *
     * @param eventName 上报的事件名
     * @param properties 参数体
     */
    public static void logEventWithParams(String eventName, Map<String, Object> properties) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // properties must not be null, because its toString() runs here for the log before
        // anything else.
        log(eventName + " map:" + properties.toString());
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            // The context comes from AppContext, not from the caller.
            provider.onEvent(AppContext.getApplication(), eventName, properties);
        }
    }

    /**
     * manual start log session
     */
    public static void startLogSession() {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.manualStartLogSession();
        }
    }

    /**
     * 次日启动
     */
    public static void reportNextDayStart(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // Logs an empty message. The only trace of this event in the log is the tag.
        log("");
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEventNextDayStart(context);
        }
    }

    /**
     * 上下报数据
     *
     * @param eventName 上报的事件名
     */
    public static void logEvent(String eventName) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log(eventName + "");
        AppsFlyerProvider provider = getProvider();
        if (null != provider) {
            provider.onEvent(AppContext.getApplication(), eventName);
        }
    }
}
