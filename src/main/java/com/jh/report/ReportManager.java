package com.jh.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.sdk.GameParamManager;
import com.jh.utils.AdPlatRegistry;

import java.util.HashMap;
import java.util.Map;

import l1.AdNetworkConfig;
import l1.AdzConfig;

/**
 * The ad reports ("upType" events through GameParamManager): those of a placement's network line
 * (built by {@link #reportAd}) and those of a child ad unit, named by its unit id (pid) and its
 * parent unit. Also keeps, per unit, the creative id of the loaded ad, the child unit that served
 * a parent's load, and per placement the unit of the last show and a price that came before it.
 */
public class ReportManager {
    public static final int UP_REQUEST = 1;
    public static final int UP_FILL = 2;
    public static final int UP_SHOW = 3;
    public static final int UP_CLICK = 4;
    public static final int UP_CLOSE = 6;
    public static final int UP_REQUEST_FAIL = 7;
    public static final int UP_SHOW_FAIL = 8;
    public static final int UP_ROTA_REQUEST = 9;
    public static final int UP_ROTA_SUCCESS = 10;
    public static final int UP_ROTA_FAIL = 11;
    public static final int UP_GAME_REQUEST = 12;
    public static final int UP_GAME_BACK = 13;
    public static final int UP_PRICE = 22;
    /** A child unit that does not report its show within this time gets a show error. */
    private static final long SHOW_TIMEOUT_MS = 10000;

    private static final ReportManager INSTANCE = new ReportManager();
    private final Map<String, String> creativeIds = new HashMap<>();
    private final Map<String, AdNetworkConfig> childConfigs = new HashMap<>();
    private final Map<String, String> showIds = new HashMap<>();
    private final Map<String, String> showPrices = new HashMap<>();
    private final Map<String, Runnable> showTimeouts = new HashMap<>();
    private final Map<String, HashMap<String, Object>> biddingPrices = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** One report of a placement's network line; extra may be null. */
    public void reportAd(int upType, AdzConfig config, int platId, String adIdVals, HashMap<String, Object> extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("upType", upType);
        map.put("adzType", config.adzType);
        map.put("adzCode", config.adzCode);
        map.put("platformId", platId);
        map.put("adzId", config.adzId);
        map.put("adIdVals", adIdVals);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);
        map.put("scene", AdPlatRegistry.getInstance().getSceneAdzCode(config.adzCode));
        if (extra != null) {
            map.putAll(extra);
        }
        ReportHelper.addAdsCommonParams(map);
        GameParamManager.getInstance().reportEventSever(map);
    }

    private void reportUnit(int upType, String pid, String parentPid, HashMap<String, Object> extra) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("upType", upType);
        map.put("adIdVals", pid);
        map.put("parentIdVals", parentPid);
        AdNetworkConfig child = getLoadChildConfig(parentPid);
        if (child != null && TextUtils.equals(child.adIdVals, pid)) {
            map.put("platformId", child.platId);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        ReportHelper.addAdsCommonParams(map);
        GameParamManager.getInstance().reportEventSever(map);
    }

    private static HashMap<String, Object> of(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public synchronized void saveCreativeId(String pid, String creativeId) {
        creativeIds.put(pid, creativeId);
    }

    public synchronized void cleanCreativeId(String pid) {
        creativeIds.remove(pid);
    }

    public synchronized String getCreativeId(String pid) {
        String id = creativeIds.get(pid);
        return id == null ? "" : id;
    }

    /** The child unit that served a load of parentPid (null when the parent served it itself). */
    public synchronized void saveLoadChildConfig(String parentPid, AdNetworkConfig child) {
        if (child == null) {
            childConfigs.remove(parentPid);
        } else {
            childConfigs.put(parentPid, child);
        }
    }

    public synchronized AdNetworkConfig getLoadChildConfig(String parentPid) {
        return childConfigs.get(parentPid);
    }

    /** The unit whose ad of placement adzId is shown; a price kept for the placement goes out now. */
    public void saveShowId(String adzId, String pid) {
        String price;
        synchronized (this) {
            showIds.put(adzId, pid);
            price = showPrices.remove(adzId);
        }
        if (price != null) {
            reportPrice(pid, price, "");
        }
    }

    public synchronized String getShowIdValue(String adzId) {
        String id = showIds.get(adzId);
        return id == null ? "" : id;
    }

    /** A price that came before the placement's show unit is known; it goes out with saveShowId. */
    public synchronized void saveShowPrice(String adzId, String price) {
        showPrices.put(adzId, price);
    }

    /** The bid result of a child unit, sent with its next price report. */
    public synchronized void saveBiddingPrice(String pid, double price, double losePrice, int losePlat) {
        biddingPrices.put(pid, of("bidPrice", price, "losePrice", losePrice, "losePlat", losePlat));
    }

    public void reportRequestAdScucess(String pid, String parentPid) {
        reportUnit(UP_FILL, pid, parentPid, null);
    }

    public void reportRequestAdError(String pid, int code, String msg, String parentPid) {
        reportUnit(UP_REQUEST_FAIL, pid, parentPid, of("errCode", code, "errMsg", msg));
    }

    public void reportShowAd(String pid, String creativeId, String parentPid) {
        cancelShowTimeOut(pid);
        reportUnit(UP_SHOW, pid, parentPid, of("creativeId", creativeId));
    }

    public void reportShowAdAdError(String pid, int code, String msg, String parentPid) {
        cancelShowTimeOut(pid);
        reportUnit(UP_SHOW_FAIL, pid, parentPid, of("errCode", code, "errMsg", msg));
    }

    public void reportClickAd(String pid, String creativeId, String parentPid) {
        reportUnit(UP_CLICK, pid, parentPid, of("creativeId", creativeId));
    }

    public void reportCloseAd(String pid, String parentPid) {
        reportUnit(UP_CLOSE, pid, parentPid, null);
    }

    public void reportPrice(String pid, String price, String parentPid) {
        HashMap<String, Object> extra = of("showPrice", price);
        synchronized (this) {
            HashMap<String, Object> bid = biddingPrices.remove(pid);
            if (bid != null) {
                extra.putAll(bid);
            }
        }
        reportUnit(UP_PRICE, pid, parentPid, extra);
    }

    /** The child unit pid is about to show; without its show report in time it gets a show error. */
    public void postShowTimeOut(final String pid, final String parentPid) {
        Runnable timeout = () -> {
            synchronized (showTimeouts) {
                showTimeouts.remove(pid);
            }
            reportShowAdAdError(pid, -1, "show timeout", parentPid);
        };
        synchronized (showTimeouts) {
            Runnable old = showTimeouts.put(pid, timeout);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(timeout, SHOW_TIMEOUT_MS);
    }

    private void cancelShowTimeOut(String pid) {
        synchronized (showTimeouts) {
            Runnable old = showTimeouts.remove(pid);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
    }
}
