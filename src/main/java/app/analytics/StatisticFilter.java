/*
 * Sits in front of event reporting. trackEvent decides whether an event goes out, and along the
 * way it enriches the event's properties and updates shared game state. UI, element and
 * game_behavior events are sampled: a per-user ratio is compared with an online config value.
 * Start, mode and level events get a persisted total_count and update the current game, mode and
 * level that getGameInfo returns. Events outside the fixed gaming, pay, ad and app lists and
 * outside the online last_event_filter are kept as the last event. The class is a lazily created
 * singleton.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.StringDecoder;
import com.common.common.CommonConfigUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.AppInfoUtils;
import config.OnlineConfig;

/**
 * 用于埋点事件的过滤，根据不同事件触发不同埋点和上报平台
 */

public class StatisticFilter {
    /**
     * Read from the MAIN_GAME_NAME manifest meta-data. It stays null if that read throws, so the
     * next call tries again.
     */
    private String mainGameName;
    private String gameName; //当前游戏名
    private String modeName; //当前模式名
    private String videoName;
    private int gameLevel;  //当前关卡等级
    /**
     * 0 means not loaded yet; see getUserRatio for how the value is set.
     */
    private int userRatio = 0;
    /**
     * Stays -1 until a start-type event sets it.
     */
    private int modeDifficulty = -1; //模式难度

    private HashMap<String, Object> lastProperties; //上一个事件的参数
    private String lastEvent;   //上个事件的名称
    /**
     * The last config string that was parsed. It is compared with the new one so an unchanged
     * config is not parsed again.
     */
    private String lastFilterConfig = ""; //缓存的last_event过滤参数
    private List<String> onlineFilterList; //在线参数下发的last_event过滤列表

    private static volatile StatisticFilter instance;
    /**
     * Buffer that parseProperties refills. getProperties hands out this same map, so its contents
     * change on each parse.
     */
    private final HashMap<String, Object> properties = new HashMap<>(4);

    //游戏进度相关事件
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming"
            , "app_run", "ui_open", "ui_close", "element_use", "game_background");

    //视频相关
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play", "video_success", "video_unable", "", "video_fail");
    /**
     * Events in this list, and in the gaming, ad and app lists, are never stored as the last
     * event.
     */
    private final List<String> payEvents = Arrays.asList(
            "pay_show",
            "pay_click",
            "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    //广告相关
    private final List<String> adEvents = Arrays.asList(
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "ads_revenue", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), "ad_success_duration", StringDecoder.decode(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level", "video_click_level", "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory", "stay_receiver", "stay_service", "staty_activity", "stay_permission");

    //应用相关
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home", "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception", StringDecoder.decode(new byte[]{}, new byte[]{}), "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");

    /**
     * Loads the filter once when the instance is created. recordEvent refreshes it later on
     * app_home and app_run.
     */
    private StatisticFilter() {
        loadOnlineFilter();
    }

    //记录事件信息
    private void recordEvent(String event, HashMap<String, Object> properties) {
        //app_home、app_run 时刷新在线过滤配置
        if ("app_home".equals(event) || "app_run".equals(event)) {
            // The refresh runs before the skip checks below, so app_home and app_run refresh the
            // filter even though they are never recorded.
            loadOnlineFilter();
        }

        //记录部分事件属性
        if (gamingEvents.contains(event) || payEvents.contains(event)
                || adEvents.contains(event) || appEvents.contains(event)) {
            //如果是进度上报、支付事件、广告事件、应用事件就跳过
            return;
        }

        //在线参数配置的过滤列表中的事件不记录
        if (onlineFilterList != null && onlineFilterList.contains(event)) {
            AppLog.log("COM-StatisticFilter", "current event is filter by online filter, event = " + event);
            return;
        }

        // Keeps a reference to the caller's map, so later changes to that map show through
        // getLastProperties.
        lastEvent = event;
        lastProperties = properties;
    }

    private void updateModeDifficulty(String event, HashMap<String, Object> properties) {
        //记录模式难度
        if ("start".equals(event)
                || "mode_start".equals(event)
                || "game_start".equals(event)
                || "game_continue".equals(event)
        ) {
            // -1 is the default given to CommonUtils.getInt when the value is absent.
            modeDifficulty = CommonUtils.getInt(properties.get("mode_difficulty"), -1);
        }
    }

    /**
     * 获取在线参数配置的last_event过滤列表，多个时用英文逗号分开
     */
    private void loadOnlineFilter() {
        String config = OnlineConfig.getConfig("last_event_filter");

        // Parses only a non-empty config that differs from the cached string. An empty config
        // leaves the previous list in force.
        if (!TextUtils.isEmpty(config) && !config.equals(lastFilterConfig)) {

            //防止解析异常
            if (TextUtils.isEmpty(config)) {
                return;
            }
            try {
                String[] filterArr = config.split(",");
                List<String> filterList = new ArrayList<>(Arrays.asList(filterArr));
                for (int i = 0; i < filterList.size(); i++) {
                    // Trims each entry, so "a, b" yields "a" and "b".
                    filterList.set(i, filterList.get(i).trim());
                }
                onlineFilterList = filterList;
                // The string is cached only after a successful parse, so a failed parse is tried
                // again on the next refresh.
                lastFilterConfig = config;
                AppLog.log("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + onlineFilterList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录事件次数
     *
     * @param event  事件名，一般为除去关卡的，其他用做区分关卡的也会加上模式，功能
     * @param isSave true：累加统计
     * @return 当前次数
     */
    private int countGameEvent(String event, boolean isSave) {
        // Counts are stored per key under the GAME_PARAM tag, so they survive restarts. For
        // example, a stored 4 with isSave true is saved and returned as 5; with isSave false it
        // returns 4.
        int count = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", event, 0);
        if (isSave) {
            count++;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", event, count);
        }
        log(event + " count:" + count);
        return count;
    }

    public static StatisticFilter getInstance() {
        // Double-checked locking. The field is volatile, so a thread that skips the lock sees a
        // fully built instance.
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    //记录视频名
    private void updateVideoName(String event, HashMap<String, Object> properties) {
        if (videoEvents.contains(event)) {
            videoName = CommonUtils.getString(properties.get("video_name"));
        }
    }

    private void log(String msg) {
        AppLog.log("COM-StatisticFilter", msg);
    }

    public void parseProperties(String props) {
        // Cleared first, so an empty or failed parse leaves an empty map instead of the previous
        // values.
        properties.clear();
        if (TextUtils.isEmpty(props) || "{}".equals(props)) {
            return;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // With Map<String, Object>, Gson turns JSON numbers into Double values.
            Map<String, Object> map = gson.fromJson(props, type);
            if (map != null && !map.isEmpty()) {
                properties.putAll(map);
            }
        } catch (Exception e) {
            log("parse properties failed, properties: " + props);
        }
    }

    public int getModeDifficulty() {
        return modeDifficulty;
    }

    /**
     * 判断是否需要上报 ui页面及元素相关的数据
     * Ratio 取值范围 1-100,  0 代表关闭上报
     */
    public boolean shouldReportUiAndElement() {
        int ratio = getUserRatio();
        String configRatio = CommonConfigUtils.getOnlineConfigParams("UIAndElementRatio"); // 玩法（UI页面&弹窗元素的上报）
        int UIAndElementRatio = CommonUtils.getInt(configRatio, 0);
        log("UIAndElementFilter,mRatio:" + ratio + ",UIAndElementRatio:" + UIAndElementRatio);
        // A config of 0 turns reporting off for everyone; 0 is also the default passed to getInt.
        // Otherwise users whose ratio is less than or equal to the config report. For example, 30
        // admits ratios 1 to 30.
        if (UIAndElementRatio == 0) {
            return false;
        }
        return ratio <= UIAndElementRatio;
    }

    /**
     * 获取上一个事件的参数
     */
    public HashMap<String, Object> getLastProperties() {
        return lastProperties;
    }

    /**
     * 获取上一个事件
     */
    public String getLastEvent() {
        return lastEvent;
    }

    /**
     * 获取当前关卡等级
     */
    public int getGameLevel() {
        return gameLevel;
    }

    /**
     * 根据事件类型以及平台属性，决定是否触发平台上报
     *
     * @param event          事件名
     * @param properties     事件属性参数
     * @param excludePlatfom 不需要上报的平台
     */
    public boolean trackEvent(String event, HashMap<String, Object> properties, int... excludePlatfom) {
        //游戏内UI与元素的过度上报,按配置Ratio决定是否屏蔽
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")) {
            // These events return here, so none of the state updates or recording below run for
            // them.
            return shouldReportUiAndElement();
        }
        if ("game_behavior".equals(event)) {
            return shouldReportGameBehavior();
        }

        //记录当前事件，以及缓存游戏名、模式名以及关卡等级，方便添加触发广告的位置参数
        if (event.equals("start") || event.equals("gaming")) {
            //gaming的有效参数名
            String key_name = String.valueOf(properties.get("game_name"));
            //如果是start事件，累加并返回值，如果是gaming，返回已有次数值

            properties.put("total_count", countGameEvent(key_name, event.equals("start")));

            if (event.equals("start")) {
                // Starting a different game resets the mode and level. While gameName is still
                // null, nothing is reset.
                if (gameName != null && !gameName.equals(key_name)) {
                    modeName = "";
                    gameLevel = 0;
                }
                gameName = key_name;
            }
        }
        if (event.equals("mode_start") || event.equals("mode_gaming")) {
            //mode_gaming的有效参数名
            String game_name = String.valueOf(properties.get("game_name"));
            String mode_name = String.valueOf(properties.get("mode_name"));

            // For example, game "g" with mode "m" gives the key "g_m". mode_start increments that
            // count, and mode_gaming only reads it.
            String key_name = TextUtils.isEmpty(game_name) ? "" : game_name + "_" + mode_name;
            properties.put("total_count", countGameEvent(key_name, event.equals("mode_start")));

            if (event.equals("mode_start")) {
                // A different mode resets the level. modeName starts as null, so the first
                // mode_start resets nothing.
                if (modeName != null && !modeName.equals(mode_name)) {
                    gameLevel = 0;
                }
                gameName = game_name;
                modeName = mode_name;
            }
        }
        if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")) {
            //level_gaming的有效参数名
            String game_name = String.valueOf(properties.get("game_name"));
            String mode_name = String.valueOf(properties.get("mode_name"));
            int level = CommonUtils.getInt(properties.get("mode_level"), 0);

            // For example, game "g", mode "m" and level 3 give the key "g_m_3". Only game_start
            // increments that count.
            String key_name = (TextUtils.isEmpty(game_name) ? "" : game_name + "_")
                    + (TextUtils.isEmpty(mode_name) ? "" : mode_name + "_")
                    + level;
            //如果是game_start事件累加，如果是level_gaming返回历史数据
            properties.put("total_count", countGameEvent(key_name, event.equals("game_start")));

            if (event.equals("game_start") || event.equals("game_continue")) {
                gameName = game_name;
                modeName = mode_name;
                gameLevel = level;
            }
        }
        updateVideoName(event, properties);
        updateModeDifficulty(event, properties);

        //平台未被排除时记录事件
        if (StatisticHelper2.isPlatformEnabled(1, excludePlatfom)) {
            recordEvent(event, properties);
        }

        // Every event that reaches this point is let through.
        return true;
    }

    public HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> gameInfo = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            gameInfo.put("game_name", gameName);
        } else {
            // A missing name is reported as "undefine".
            gameInfo.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            gameInfo.put("mode_name", modeName);
        } else {
            gameInfo.put("mode_name", "undefine");
        }

        gameInfo.put("mode_level", gameLevel);
        return gameInfo;
    }

    //获取虚拟分组
    public int getUserRatio() {
        // The value is loaded once and cached. A stored 0 means none has been saved yet, so a
        // value from randomInt(1, 100) is drawn and persisted. This keeps the user in the same
        // group across sessions.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(AppContext.getApplication(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = VideoPromotionChecker.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(AppContext.getApplication(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 判断是否需要上报广告相关的数据
     */
    public boolean shouldReportAd() {
        int mRatio = getUserRatio();
        String configRatio = CommonConfigUtils.getOnlineConfigParams("AdReportRatio");
        int ConfigRatio = CommonUtils.getInt(configRatio, 0);
        log("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + ConfigRatio);
        if (ConfigRatio == 0) {
            return false;
        }
        // Same rule as the UI check, but against AdReportRatio.
        return mRatio <= ConfigRatio;
    }

    public String getModeName() {
        return modeName;
    }

    public String getVideoName() {
        return videoName;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    /**
     * 判断是否需要上报游戏行为数据
     */
    public boolean shouldReportGameBehavior() {
        int mRatio = getUserRatio();
        String configRatio = CommonConfigUtils.getOnlineConfigParams("GameBehaviorRatio");
        int ConfigRatio = CommonUtils.getInt(configRatio, 0);
        log("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + ConfigRatio);
        // Same rule as the UI check, but against GameBehaviorRatio.
        if (ConfigRatio == 0) {
            return false;
        }
        return mRatio <= ConfigRatio;
    }

    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo info = AppInfoUtils.getApplicationInfo(AppContext.getApplication());
                // A missing key gives an empty string. If metaData is null, the call throws into
                // the catch and mainGameName stays null.
                mainGameName = info.metaData.get("MAIN_GAME_NAME") == null ?
                        "" : CommonUtils.getString(info.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }
}
