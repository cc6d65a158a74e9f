package com.jh.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.analytics.StatisticHelper;

/**
 * The values the game passes along with its ads (per placement and in general), and the sending of
 * the ad reports (request, fill, show, click, price...) to the stats server as "ADS" events.
 */
public class GameParamManager {
    /** Event name of the ad reports on the stats server. */
    static final String EVENT_ADS_REPORT = "ads_report";
    private static final GameParamManager INSTANCE = new GameParamManager();
    private final Map<String, Map<String, Object>> valueParams = new HashMap<>();
    private final HashMap<String, Object> gameParam = new HashMap<>();

    public static GameParamManager getInstance() {
        return INSTANCE;
    }

    /** The game's values for one placement (e.g. its level), sent with that placement's reports. */
    public synchronized void setGameValueParam(String adzCode, Map<String, Object> params) {
        valueParams.put(adzCode, new HashMap<>(params));
    }

    public synchronized void setGameParam(Map<String, Object> params) {
        gameParam.clear();
        gameParam.putAll(params);
    }

    public synchronized HashMap<String, Object> getGameValueParam(String adzCode) {
        Map<String, Object> params = valueParams.get(adzCode);
        return params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public synchronized HashMap<String, Object> getGameParam() {
        return new HashMap<>(gameParam);
    }

    /** Queues one ad report for the stats server. */
    public void reportEventSever(HashMap<String, Object> map) {
        StatisticHelper.reportEvent(EVENT_ADS_REPORT, new JSONObject(map).toString());
    }

    /** Sends one ad report to the stats server now. */
    public void reportEventSeverRealTime(HashMap<String, Object> map) {
        reportEventSever(map);
        StatisticHelper.flushEventQueue();
    }
}
