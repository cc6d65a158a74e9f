package com.synovan.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPlatRegistry;
import com.jh.utils.AdUtils;
import com.jh.utils.LogUtil;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bidding.BidClient;
import bidding.BidRequest;
import bidding.BidResult;
import l1.AdNetworkConfig;
import l1.AdPlatConfig2;
import l1.AdzConfig;
import pricing.PlatExtraParam;
import track.UrlTracker;

/**
 * The common part of every ad network adapter: the request life cycle (start, time out, success,
 * failure, reload), the prices the controllers compare (configured, SDK, bid and floor prices, the
 * second prices of a shown ad), the reports of each step, and the hand-over of each event to the
 * controller through the format base's listener.
 */
public abstract class AdapterBase {
    protected static final int EVENT_LOADED = 1;
    protected static final int EVENT_LOAD_FAILED = 2;
    protected static final int EVENT_SHOW = 3;
    protected static final int EVENT_CLICK = 4;
    protected static final int EVENT_CLOSE = 5;
    protected static final int EVENT_BID_PRICE = 6;
    protected static final int EVENT_SHOW_ERROR = 7;

    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_REQUEST = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;
    private static final int DEFAULT_SHOW_OUT_TIME = 4000;

    public Context ctx;
    public AdzConfig adzConfig;
    public AdPlatConfig2 adPlatConfig;
    private AdPlatConfig2 newAdPlatConfig;
    /** Set once a request has timed out; a late load is then dropped. */
    public boolean isTimeOut;
    /** False while the served ad is not the network's own, so its steps are not reported. */
    public boolean canReportData = true;
    public String creativeId = "";
    /** Retries of the current request round (the controllers count and reset it). */
    public int reLoadTime;
    /** True while a delayed reload is pending. */
    public boolean reloading;
    /** Second prices an AppLovin MAX line reports for itself. */
    public double second_max_bid_price;
    public double second_max_bid_price_backup;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private int reqOutTime = 60000;
    private boolean canReload;
    private boolean canExplore;
    private final boolean bidding;
    /** A bidding line bid through the app's bid server (its adapter takes the server's BidResult). */
    private final boolean serverBid;
    private int serverBidRound;
    private double bidPrice;
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private double losePrice;
    private int losePlat;
    private int showCount;
    private boolean showFailMainPlat = true;
    protected long rotaRequestTime;
    private PlatExtraParam platExtraParam;

    private final Runnable requestTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_REQUEST) {
                isTimeOut = true;
                requestTimeOut();
                notifyRequestAdFail(-2, "request time out");
            }
        }
    };

    private final Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            reloading = false;
            handle(0);
        }
    };

    protected AdapterBase(Context ctx, AdzConfig adzConfig, AdPlatConfig2 adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.bidding = containsPlat(adzConfig.bidPlatVirIds, adPlatConfig.platId);
        this.serverBid = bidding && takesBidResult(getClass());
    }

    private static boolean takesBidResult(Class<?> type) {
        try {
            return type.getMethod("onBidResult", BidResult.class).getDeclaringClass() != AdapterBase.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean containsPlat(List<AdPlatConfig2> plats, int platId) {
        if (plats != null) {
            for (AdPlatConfig2 plat : plats) {
                if (plat.platId == platId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- what each network adapter does ----

    /** Starts the network's request; false when it could not start. */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    /** True while a loaded ad is ready to show. */
    public boolean isLoaded() {
        return state == STATE_SUCCESS;
    }

    /** Frees the network's ad objects. */
    public abstract void onFinishClearCache();

    /** The request timed out. */
    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The price the network gives for the loaded ad, 0 when it gives none. */
    public double getSDKPrice() {
        return 0;
    }

    /** True for networks that bid in the SDK before loading (preLoadBid, then notifyBidPrice). */
    protected boolean isPreLoadBid() {
        return false;
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The bid's outcome; a lost bid keeps the winner's price and name. */
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        if (!isWin) {
            losePrice = price;
        }
    }

    /** Passes the event to the controller through the format's listener. */
    protected abstract void notifyListener(int event, String msg);

    // ---- request life cycle ----

    /** Starts a request after delay ms (at once for 0). */
    public void handle(int delay) {
        if (delay > 0) {
            mHandler.removeCallbacks(reloadRunnable);
            reloading = true;
            mHandler.postDelayed(reloadRunnable, delay);
            return;
        }
        if (state == STATE_REQUEST) {
            return;
        }
        if (newAdPlatConfig != null) {
            adPlatConfig = newAdPlatConfig;
            newAdPlatConfig = null;
        }
        state = STATE_REQUEST;
        isTimeOut = false;
        bidPrice = 0;
        canReportData = true;
        rotaRequestTime = System.currentTimeMillis();
        onRequestStarted();
        mHandler.removeCallbacks(requestTimeoutRunnable);
        mHandler.postDelayed(requestTimeoutRunnable, reqOutTime);
        boolean started;
        try {
            if (isPreLoadBid() && bidPrice <= 0) {
                started = preLoadBid() != null;
            } else if (serverBid && bidPrice <= 0) {
                requestServerBid();
                started = true;
            } else {
                started = startRequestAd();
            }
        } catch (RuntimeException e) {
            LogUtil.LogE(adPlatConfig.platId + " request error " + e);
            started = false;
        }
        if (!started && state == STATE_REQUEST) {
            notifyRequestAdFail(-1, "request not started");
        }
    }

    /**
     * Sends the line's BidRequest to the bid server off the main thread; the answer goes to
     * onBidResult (which prices and loads the ad), no bid to notifyBidPrice(0). An answer to an
     * earlier request (round) is dropped.
     */
    private void requestServerBid() {
        final int round = ++serverBidRound;
        ThreadPoolUtils.runOnThreadPool(() -> {
            final BidRequest request = preLoadBid();
            final BidResult result = request == null ? null : BidClient.requestBid(request);
            mHandler.post(() -> {
                if (state != STATE_REQUEST || round != serverBidRound) {
                    return;
                }
                if (request == null) {
                    notifyRequestAdFail(-1, "request not started");
                } else if (result == null) {
                    notifyBidPrice(0);
                } else {
                    onBidResult(result);
                }
            });
        });
    }

    /** Reports the request; the mediated interstitial adapters report it themselves when it answers. */
    protected void onRequestStarted() {
        report(ReportManager.UP_REQUEST, null);
    }

    /** A new request after delay ms. */
    public void reLoad(int delay) {
        state = STATE_IDLE;
        handle(Math.max(delay, 1));
    }

    /** Stops any request and frees the ad. */
    public void stopLoad() {
        mHandler.removeCallbacks(reloadRunnable);
        reloading = false;
        finish();
    }

    public void finish() {
        mHandler.removeCallbacks(requestTimeoutRunnable);
        state = STATE_IDLE;
        bidPrice = 0;
        try {
            onFinishClearCache();
        } catch (RuntimeException e) {
            LogUtil.LogE(adPlatConfig.platId + " clear error " + e);
        }
    }

    public boolean getStateStart() {
        return state == STATE_START;
    }

    public boolean getStateRequest() {
        return state == STATE_REQUEST;
    }

    public boolean getStateSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean getStateFail() {
        return state == STATE_FAIL;
    }

    /** Chosen for the next request round. */
    public void setStateStart() {
        state = STATE_START;
    }

    /** Its ad was dropped from the cache. */
    public void setLoadFail() {
        state = STATE_FAIL;
    }

    public void setReqOutTime(int reqOutTime) {
        if (reqOutTime > 0) {
            this.reqOutTime = reqOutTime;
        }
    }

    public void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public boolean canReload() {
        return canReload;
    }

    public void setCanExplore(boolean canExplore) {
        this.canExplore = canExplore;
    }

    public boolean canExplore() {
        return canExplore;
    }

    /** The new line config applies from the next request. */
    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig2 adPlatConfig) {
        this.adzConfig = adzConfig;
        if (state == STATE_REQUEST) {
            newAdPlatConfig = adPlatConfig;
        } else {
            this.adPlatConfig = adPlatConfig;
        }
    }

    public AdzConfig getAdzConfig() {
        return adzConfig;
    }

    public AdPlatConfig2 getAdPlatConfig() {
        return adPlatConfig;
    }

    public AdPlatConfig2 getNewAdPlatConfig() {
        return newAdPlatConfig;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    // ---- prices and order ----

    /** Bid price, else the network's price, else the floor asked for, else the configured price. */
    public double getAdPrice() {
        if (bidPrice > 0) {
            return bidPrice;
        }
        double sdkPrice = getSDKPrice();
        if (sdkPrice > 0) {
            return sdkPrice;
        }
        if (platExtraParam != null && platExtraParam.getMaxFloorPrice() > 0) {
            return platExtraParam.getMaxFloorPrice();
        }
        return adPlatConfig.price;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /** The waterfall group (its priority, from 1). */
    public int getAdGroupId() {
        return Math.max(1, adPlatConfig.priority);
    }

    /** The waterfall key: group * 100 + show share. */
    public double getAdPriorityPercent() {
        return getAdGroupId() * 100d + Math.max(0, Math.min(99, adPlatConfig.percent));
    }

    /** Shows so far against its show share; the lower one is shown first on equal prices. */
    public double getShowNumPercent() {
        return showCount * 100d / Math.max(1, adPlatConfig.percent);
    }

    /** The network whose prices count as "the same platform" for second prices. */
    public int getPriceAdzPlat() {
        return AdUtils.getRealPlatId(adPlatConfig.platId);
    }

    public boolean isMaxPlat() {
        return AdPlatRegistry.getInstance().isMaxId(adPlatConfig.platId);
    }

    /** What a mediation line (MAX) tells of the networks that filled inside it. */
    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return new ArrayList<>();
    }

    public void setMaxSecondPrice(double price) {
        maxSecondPrice = price;
    }

    public void setMaxSecondPriceBackUp(double price) {
        maxSecondPriceBackUp = price;
    }

    public double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    public void setLosePrice(double price) {
        losePrice = price;
    }

    public void setLosePlat(int platId) {
        losePlat = platId;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    public PlatExtraParam getPlatExtraParam() {
        return platExtraParam;
    }

    public void setPlatExtraParam(PlatExtraParam platExtraParam) {
        this.platExtraParam = platExtraParam;
    }

    // ---- bidding ----

    public boolean isBidding() {
        return bidding;
    }

    public AdsBidType getBiddingType() {
        return bidding ? (serverBid ? AdsBidType.S2S : AdsBidType.C2S) : AdsBidType.WTF;
    }

    /** A bidding line of the placement's outer list, shown on its own price. */
    public boolean isOutPlatC2SShowAdapter() {
        return bidding && containsPlat(adzConfig.outAdPlatDistribConfigs, adPlatConfig.platId);
    }

    /** Requested in this round and its ad is ready. */
    public boolean isRequestAndLoad() {
        return state == STATE_SUCCESS && isLoaded();
    }

    /** The bid price of this line; 0 or less means no bid. */
    protected void notifyBidPrice(double price) {
        if (state != STATE_REQUEST) {
            return;
        }
        bidPrice = price;
        if (price <= 0) {
            notifyRequestAdFail(-3, "no bid");
            return;
        }
        notifyListener(EVENT_BID_PRICE, null);
        if (!startRequestAd()) {
            notifyRequestAdFail(-1, "request not started");
        }
    }

    /** Sends the win or loss notice of a bid. */
    protected void notifyDisplayWinner(boolean isWin, String winUrl, String lossUrl, double price, String reason) {
        final String url = isWin ? winUrl : lossUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String target = url.replace("${AUCTION_PRICE}", String.valueOf(price));
        ThreadPoolUtils.runOnThreadPool(() -> UrlTracker.requestUrl(target, 10000));
    }

    // ---- events from the network ----

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
        ReportManager.getInstance().saveCreativeId(adPlatConfig.adIdVals, this.creativeId);
    }

    public void notifyRequestAdSuccess() {
        if (isTimeOut || state != STATE_REQUEST) {
            return;
        }
        mHandler.removeCallbacks(requestTimeoutRunnable);
        state = STATE_SUCCESS;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("fillTime", (System.currentTimeMillis() - rotaRequestTime) / 1000.0);
        extra.put("price", getAdPrice());
        report(ReportManager.UP_FILL, extra);
        notifyListener(EVENT_LOADED, null);
    }

    /** Loaded with its price (a client-side bid). */
    public void notifyRequestAdSuccess(double price) {
        bidPrice = price;
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(int code, String msg) {
        if (state != STATE_REQUEST) {
            return;
        }
        mHandler.removeCallbacks(requestTimeoutRunnable);
        state = STATE_FAIL;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("errCode", code);
        extra.put("errMsg", msg);
        report(ReportManager.UP_REQUEST_FAIL, extra);
        notifyListener(EVENT_LOAD_FAILED, code + " " + msg);
    }

    public void notifyShowAd() {
        showCount++;
        state = STATE_IDLE;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("creativeId", creativeId);
        extra.put("showPrice", getAdPrice());
        report(ReportManager.UP_SHOW, extra);
        AdNetworkConfig child = getAdNetworkConfig();
        if (child != null) {
            ReportManager.getInstance().saveShowId(adzConfig.adzId, child.adIdVals);
        }
        notifyListener(EVENT_SHOW, null);
    }

    public void notifyClickAd() {
        report(ReportManager.UP_CLICK, null);
        notifyListener(EVENT_CLICK, null);
    }

    public void notifyCloseAd() {
        report(ReportManager.UP_CLOSE, null);
        notifyListener(EVENT_CLOSE, null);
    }

    public void notifyShowAdError(int code, String msg) {
        if (showFailMainPlat) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("errCode", code);
            extra.put("errMsg", msg);
            report(ReportManager.UP_SHOW_FAIL, extra);
        }
        notifyListener(EVENT_SHOW_ERROR, code + " " + msg);
    }

    /** Whether a show failure is the network's own (reported) or a mediated one's. */
    protected void setShowFailMainPlat(boolean mainPlat) {
        showFailMainPlat = mainPlat;
    }

    /** The ad did not start showing in time. */
    public void notifyShowTimeOut() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("errCode", -4);
        extra.put("errMsg", "show time out");
        report(ReportManager.UP_SHOW_FAIL, extra);
    }

    /** How long a show may take to start, in ms. */
    public int getShowOutTime() {
        return DEFAULT_SHOW_OUT_TIME;
    }

    /** Runs task now when on the main thread, else posts it there. */
    protected void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    /** Lays the full-screen guard over the activity before a full-screen ad shows. */
    public void addFullScreenView() {
    }

    // ---- reports ----

    /** The child ad unit that served the ad, null when the line's own unit did. */
    protected AdNetworkConfig getAdNetworkConfig() {
        return null;
    }

    protected int getMediationType() {
        return 0;
    }

    protected String getAdNetworkName() {
        return "";
    }

    protected void report(int upType, HashMap<String, Object> extra) {
        if (!canReportData && upType != ReportManager.UP_CLOSE) {
            return;
        }
        AdNetworkConfig child = getAdNetworkConfig();
        HashMap<String, Object> map = extra == null ? new HashMap<>() : extra;
        map.put("mediationType", getMediationType());
        String network = getAdNetworkName();
        if (!TextUtils.isEmpty(network)) {
            map.put("network", network);
        }
        if (child != null) {
            ReportManager.getInstance().reportAd(upType, adzConfig, child.platId, child.adIdVals, map);
        } else {
            ReportManager.getInstance().reportAd(upType, adzConfig, adPlatConfig.platId, adPlatConfig.adIdVals, map);
        }
    }
}
