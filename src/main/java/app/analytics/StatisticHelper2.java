/*
 * Central event-tracking entry point. The trackEvent variants remove an "att" flag from the params
 * and use it as the attribution flag. dispatchEvent then runs the filters, notifies the ads
 * manager and forwards the event by platform code: 3 goes to AppsFlyerHelper and 4 to
 * FirebaseHelper, both only when the event is attributed, and 1 goes to StatisticHelper's own
 * queue. An empty platform list, or a list holding only 0, means all platforms. The async variants
 * run the same path on one lazily created single-thread executor, so async events are handled in
 * submission order. onBackground saves the "app_background" time that onForeground later reads as
 * the background duration.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.StringDecoder;

import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppLog;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.TimingTracker;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;

import event.filter.EventIdFilter;

import json.JsonParser2;

import tracking.RunLevelTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新埋点统计辅助类。
 * 会根据att字段，来判断事件是否归因。
 */

public class StatisticHelper2 {

    /**
     * 上报后需要立即刷新统计队列的事件，来自在线参数
     */
    private static ArrayList<String> flushEvents;

    /**
     * Volatile so that double-checked locking in getExecutor publishes a fully built executor.
     * Once created, it is shared by every async call.
     */
    private static volatile ExecutorService executor = null;
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (StatisticHelper2.class) {
                if (executor == null) {
                    executor = ThreadPoolFacade.createSingleThreadExecutor("COM-StatisticHelper");
                }
            }
        }
        return executor;
    }

    protected static void log(String message) {
        AppLog.logInfo("COM-StatisticHelper", message);
    }

    protected static void logAlways(String message) {
        AppLog.logAlways("COM-StatisticHelper", message);
    }

    public static void reportPageEnd(String screenName) {
        log("\u7edf\u8ba1SDK-\u9875\u9762\u7ed3\u675f");
    }

    public static void emptyHook(String eventID, String eventData) {
    }

    /**
     * 设置Debug模式
     *
     * @param debug 是否是Debug模式
     */
    public static void setDebugMode(boolean debug) {
        log("\u8bbe\u7f6eDebug\u6a21\u5f0f:" + debug);
    }

    /**
     * 页面开始
     *
     * @param screenName：如果是Activity，则传入activity的名字。如果是Fragment，则传入Fragment的名字（如HomeFragment）。
     */
    public static void pageStart(String screenName) {
        log("\u7edf\u8ba1SDK-\u9875\u9762\u5f00\u59cb");
    }

    /**
     * 游戏等级开始
     *
     * @param level：传入游戏等级的名字
     */
    public static void levelStart(String level) {
        log("\u7edf\u8ba1SDK-\u6e38\u620f\u7b49\u7ea7\u5f00\u59cb");
    }

    /**
     * 游戏等级完成
     *
     * @param level：传入游戏等级的名字
     */
    public static void levelComplete(String level) {
        log("\u7edf\u8ba1SDK-\u6e38\u620f\u7b49\u7ea7\u5b8c\u6210");
    }

    /**
     * 游戏等级失败
     *
     * @param level：传入游戏等级的名字
     */
    public static void levelFailed(String level) {
        log("\u7edf\u8ba1SDK-\u6e38\u620f\u7b49\u7ea7\u5931\u8d25");
    }

    /**
     * 购买道具
     *
     * @param itembane： 道具名字
     * @param number：   道具数量
     * @param pricr：    道具价值
     */
    public static void purchaseItem(String itembane, int number, double pricr) {
        log("\u7edf\u8ba1SDK-\u8d2d\u4e70\u9053\u5177:" + itembane + ", number:" + number + ", price" + pricr);
    }

    //统计购买信息
    public static void logPurchaseInfo(Float amount, String contentType, String contentId, String currency) {
        log("\u7edf\u8ba1SDK-\u4e0a\u62a5\u8d2d\u4e70\u4fe1\u606f\uff1a" + amount + ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency);
    }

    /**
     * Delegates fully to AppsFlyerHelper; no event goes through dispatchEvent here.
     */
    public static void reportDayStart(Context context) {
        AppsFlyerHelper.reportNextDayStart(context);
    }

    /**
     * 在游戏的GameActivity中调用
     */
    public static void initGameActivity(Activity act) {
        log("\u7edf\u8ba1SDK\u521d\u59cb\u5316(GameAct)");
    }

    public static void reportRunLevel(int level) {
        log("\u7edf\u8ba1SDK-App\u4f7f\u7528\u65f6\u957f\u7b49\u7ea7:" + level);
        // AppsFlyer and RunLevelTracker are told directly, before the event is dispatched.
        AppsFlyerHelper.reportOnLineTime(level);

        RunLevelTracker.
                getInstance().onRunLevel(level);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        // Dispatched directly with attribution on, to platforms 1 and 4, so the attributed copy
        // goes to Firebase but not to AppsFlyer through logEventWithParams.
        dispatchEvent("app_run_level", map, true, null, 1, 4);
    }

    /**
     * Application初始时调用
     */
    public static void init(Context context) {
        // Reads the delay flag first (default false) because AppsFlyerHelper.init needs it. Then
        // it initialises StatisticHelper with the application context and starts OnLineTimeHelper
        // with the context passed in.
        log("\u7edf\u8ba1SDK\u521d\u59cb\u5316(Application)");
        //解析参数
        boolean delayedReport = ConfigReader.getBoolean("delayReportStatistic",false);
        //初始化 AppFlyer
        AppsFlyerHelper.init(AppContext.getApplication(),delayedReport);

        //初始化统计辅助
        StatisticHelper.init(AppContext.getApplication());

        //初始化启动时长
        new OnLineTimeHelper().init(context);

    }

    /**
     * 在App进入前台的时候调用
     */
    public static void onForeground() {
        log("\u7edf\u8ba1SDK\u8fdb\u5165\u524d\u53f0");
        //根据配置进行处理onAppEnterForegroundReportDayStart
        boolean entershow = ConfigReader.
                getBoolean("onAppEnterForegroundReportDayStart",false);
        // Reports the day start only when the config flag "onAppEnterForegroundReportDayStart" is
        // true; the default is false.
        if (entershow) {
            reportDayStart(AppContext.getApplication());
        }
        // 统计后台时长
        Long duration = TimingTracker.getInstance().getDuration("app_background");
        HashMap<String, Object> paramas = new HashMap<>();
        // Both branches queue the same async event with the current time and platform 0, meaning
        // all platforms. background_duration is added only when getDuration returns a value.
        if (null != duration) {
            paramas.put("background_duration", duration);
            trackEventAsyncAt("app_foreground", paramas, new Date(), 0);
        } else {
            trackEventAsyncAt("app_foreground", paramas, new Date(), 0);
        }

        // params is null here, and BuglyHelper forwards the null to each provider.
        BuglyHelper.reportActiveEvent("app_foreground_apm", null);
    }

    public static void onBackground(Context context) {
        log("\u7edf\u8ba1SDK\u8fdb\u5165\u540e\u53f0");
        HashMap<String, Object> params = new HashMap<>();
        // The last tracked event and its properties are copied into this event. putAll runs after
        // "last_event" is set, so a property with that key would replace it.
        String lastEvent = StatisticFilter.getInstance().getLastEvent();
        HashMap<String, Object> lastEventParams = StatisticFilter.getInstance().getLastProperties();
        if (lastEvent != null) {
            params.put("last_event", lastEvent);
            if (lastEventParams != null) {
                params.putAll(lastEventParams);
            }
        }
        // Tracked synchronously before the time is saved. The saved timestamp is what onForeground
        // later reads back as the background duration.
        trackEvent("app_background", params, 0);

        TimingTracker.getInstance().saveTime("app_background", System.currentTimeMillis());

        BuglyHelper.reportActiveEvent("app_background_apm", null);
    }

    /**
     * 埋点事件上报
     *
     * @param eventName  事件名字
     * @param info       事件的信息
     * @param isAttribute 是否归因到AF，FA。
     * @param platforms    事件需要进行上报的平台
     */
    private static void dispatchEvent(String eventName, HashMap<String, Object> info, boolean isAttribute, Date data, int... platforms) {
        // A null info goes through trackEventDefault with an empty map. That path re-enters with
        // attribution false and no date, so the isAttribute and data given here are dropped.
        if(info == null) {
            log("\u7edf\u8ba1SDK-\u65b0\u7edf\u8ba1\u53c2\u6570\u4e3a\u7a7a\uff0c\u6267\u884conNewEvent(eventId, platforms)\u51fd\u6570");
            trackEventDefault(eventName, platforms);
            return;
        }

        // A false result from StatisticFilter blocks the event. The ads manager is still told
        // about it before returning.
        if(!StatisticFilter.getInstance().trackEvent(eventName, info, platforms)) {
            if(AppLog.isVerbose()) {
                log("\u7edf\u8ba1SDK-\u65b0\u7edf\u8ba1\uff1a" + eventName + " [SET FILTER], properties:" + info.toString());
            }
            AdsManagerHelper.getInstance().onNewEvent(eventName);
            return;
        }

        // A true result means EventIdFilter has consumed the event, so it is not reported further
        // here.
        if(EventIdFilter.handleEvent(eventName, info)) {
            if(AppLog.isVerbose()) {
                log("\u7edf\u8ba1SDK-\u65b0\u7edf\u8ba1\uff1a" + "AdShowEvent \uff1a" + eventName + " [SET FILTER], properties:" + info.toString());
            }
            AdsManagerHelper.getInstance().onNewEvent(eventName);
            return;
        }

        // Every event that passes both filters notifies the ads manager exactly once, under its
        // name before rewriting.
        AdsManagerHelper.getInstance().onNewEvent(eventName);


        // The name may be rewritten here; every later check and report uses the rewritten name.
        eventName = EventIdFilter.filterEvent(eventName,info);

        //打印log
        if(AppLog.isDebug) {
            if(TextUtils.equals("app_launch", eventName)) {
                logAlways("\u7edf\u8ba1SDK-\u65b0\u7edf\u8ba1\uff1a" + eventName + ", properties:" + info.toString() + ". isAttribute:" + isAttribute);
            } else {
                log("\u7edf\u8ba1SDK-\u65b0\u7edf\u8ba1\uff1a" + eventName + ", properties:" + info.toString() + ". isAttribute:" + isAttribute);
            }

        }
        if ("start".equals(eventName)) {
            //gamename
            try {
                // A missing "game_name" throws JSONException, which is printed and caught. The
                // event is still reported below; only onEnterGame is skipped.
                JSONObject object = new JSONObject(info);
                String mode_level = object.getString("game_name");
                if (AppLog.isDebug) {
                    AppLog.logInfo("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + mode_level);
                }
                AdsManagerHelper.getInstance().onEnterGame(mode_level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(eventName) || "game_continue".equals(eventName)) {
            //广告拿去model使用
            try {
                // A missing "mode_level" is caught in the same way, and only modeLevel is skipped.
                JSONObject object = new JSONObject(info);
                String mode_level = object.getString("mode_level");
                if (AppLog.isDebug) {
                    AppLog.logInfo("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + mode_level);
                }
                AdsManagerHelper.getInstance().modeLevel(eventName, mode_level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Attribution controls only platforms 3 and 4; platform 1 below is reported whether or not
        // the event is attributed.
        if (isAttribute) {
            if (isPlatformEnabled(3, platforms)) {
                AppsFlyerHelper.logEventWithParams(eventName, info);
            }
            if (isPlatformEnabled(4, platforms)) {
                FirebaseHelper.logEventMap(eventName, info);
            }
        }
        if (isPlatformEnabled(1, platforms)) {
            // 上报到统计后台
            StatisticHelper.recordPageEventAt(eventName, JsonParser2.toJson(info),
                    data);
            // The flush list is built once under the class lock from an online config key produced
            // by StringDecoder. Full-width commas become commas and each entry is trimmed; an
            // empty value leaves the list empty.
            synchronized (StatisticHelper2.class) {
            if (flushEvents == null) {
                flushEvents = new ArrayList<>();
                String value = CommonUtils.getStringOrDefault(CommonConfigUtils.getOnlineConfigParams(StringDecoder.decode
                                (new byte[]{-71, -65, -87, -126, -69, -79, -88, -82,-75, -126, -72, -85,
                                        -72,-77, -87,-82}, new byte[]{-35})),
                        "");
                if (AppLog.isDebug) {
                    Log.d("COM-StatisticHelper", "\u5728\u7ebf\u83b7\u53d6\u7684FLUSH_EVENTS\u4e3a\uff1a" + value);
                }
                if (!TextUtils.isEmpty(value)) {
                    String str = value.replace("\uff0c",",");
                    String[] arrstr = str.split(",");
                    for (String s : arrstr){
                        flushEvents.add(s.trim());
                    }
                }
                if (AppLog.isDebug) {
                    Log.d("COM-StatisticHelper", "FLUSH_EVENTS\u4e3a\uff1a" + flushEvents.toString());
                }
            }
            }
            // Events on the flush list make StatisticHelper send its queue right after this event
            // is recorded.
            if (flushEvents.contains(eventName)) {
                StatisticHelper.flushEventQueue();
            }
        }
    }

    /**
     * Returns true for null, empty or a lone 0. Otherwise the platform must be listed: checking 3
     * against (0, 1) gives false, and checking 4 against (1, 4) gives true.
     */
    public static boolean isPlatformEnabled(int platform, int... platforms) {
        if (platforms == null || platforms.length == 0 || platforms.length == 1 && platforms[0] == 0) {
            return true;
        } else {
            for (int i : platforms) {
                if (platform == i) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void trackEventDefault(String eventName, int... platforms) {
        // A fresh empty map is used so that dispatchEvent never receives null from this path.
        trackEvent(eventName, new HashMap<String, Object>(), platforms);
    }

    /**
     * Only top-level keys are copied, and nested objects stay as JSONObject or JSONArray values.
     * Invalid JSON, or any exception while tracking, is printed and the event is dropped.
     */
    public static void trackEventFromJson(String eventName, String paramsJson, int... platforms) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject jb = new JSONObject(paramsJson);
            for (Iterator ite = jb.keys(); ite.hasNext(); ) {
                String key = (String) ite.next();
                Object o = jb.get(key);
                map.put(key, o);
            }
            StatisticHelper2.trackEvent(eventName, map, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标准化的事件上报方法
     * @param eventName 传入事件的名字
     * @param info 传入事件所附带的字段，用于进一步描述事件
     * @param platforms 事件需要进行上报的平台
     */
    public static void trackEvent(String eventName, HashMap<String, Object> info, int... platforms) {
        trackEventWithDate(eventName, info, null, platforms);
    }

    /**
     * Goes straight to StatisticHelper, bypassing the filters, the "att" handling, the ads manager
     * and platform selection. A null eventData records nothing.
     */
    public static void trackEventWithParams(Context act, String eventID, HashMap<String, Object> eventData) {
        if (AppLog.isDebug) {
            log("\u7edf\u8ba1SDK-\u4e8b\u4ef6\u7edf\u8ba1\uff1a" + eventID + ",param:" + eventData);
        }
        if (eventData != null) {
            StatisticHelper.recordPageEventAt(eventID, JsonParser2
                    .toJson(eventData), null);
        }
    }

    /**
     * The attribution flag is taken as given; an "att" key in info is not removed and is sent as
     * an ordinary property.
     */
    public static void trackEventWithAttr(String eventName, HashMap<String, Object> info, boolean isAttribute, int... platforms) {
        dispatchEvent(eventName, info, isAttribute, null, platforms);
    }

    public static void trackEventAsync(final String eventName, final HashMap<String, Object> info, final int... platforms) {
        trackEventAsyncAt(eventName, info, null, platforms);
    }

    /**
     * The caller's map is not copied. It is read, and its "att" key removed, later on the executor
     * thread, so changes the caller makes after this call can reach the report.
     */
    public static void trackEventAsyncAt(final String eventName, final HashMap<String, Object> info, final Date data, final int... platforms) {
        // 在统计线程中上报
        getExecutor().execute(new NamedRunnable("COM-StatisticHelper") {
            @Override
            protected void execute() {
                trackEventWithDate(eventName, info, data, platforms);
            }
        });
    }

    /**
     * 带参数的事件上报接口，参数中的att字段取出作为是否归因的标记。
     *
     * @param eventName  事件名字
     * @param eventInfo  事件的信息
     * @param data 事件触发的时间
     */
    private static void trackEventWithDate(String eventName, HashMap<String, Object> eventInfo, Date data, int... platforms) {
        // For info {"att": true, "x": 1} attribute becomes true and the caller's map is left as
        // {"x": 1}. The value is parsed by CommonUtils.parseBoolean with a default of false.
        boolean attribute = false;
        if(eventInfo != null && eventInfo.containsKey("att")) {
            attribute = CommonUtils.parseBoolean(eventInfo.get("att"), false);
            eventInfo.remove("att");
        }
        dispatchEvent(eventName, eventInfo, attribute, data, platforms);
    }

}
