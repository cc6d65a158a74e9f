package com.synovan.adapters;

import android.content.Context;

import com.jh.report.ReportManager;
import com.jh.utils.AdUtils;
import com.jh.utils.FullScreenViewHelper;

import java.util.HashMap;

import callback.AdObjectListener;
import l1.AdConfig;
import l1.AdPlatConfig2;

/**
 * Base of the interstitial adapters. The mediated ones (a mediation type) report the request
 * themselves when the network answers (reportRequestAd), since only then is it known whether the
 * network's own unit served it; the others report it when it starts.
 */
public abstract class BaseInterstitialAdapter extends AdapterBase {
    private final AdObjectListener listener;
    private FullScreenViewHelper fullScreenView;
    private boolean shown;

    public BaseInterstitialAdapter(Context ctx, AdConfig adzConfig, AdPlatConfig2 adPlatConfig, AdObjectListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    @Override
    protected void onRequestStarted() {
        if (getMediationType() == 0) {
            super.onRequestStarted();
        }
    }

    /** The request of this line, counted when the network answers. */
    protected void reportRequestAd() {
        report(ReportManager.UP_REQUEST, null);
    }

    /** The request of a mediated unit, counted at the given value. */
    protected void reportRequestAd(double value) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("value", value);
        boolean own = canReportData;
        canReportData = true;
        report(ReportManager.UP_REQUEST, extra);
        canReportData = own;
    }

    /** The placement-level request, under the placement's union unit. */
    protected void reportUnionRequest() {
        if (!adzConfig.adzUnionIdVals.isEmpty()) {
            ReportManager.getInstance().reportAd(ReportManager.UP_REQUEST, adzConfig, 0, adzConfig.adzUnionIdVals, null);
        }
    }

    protected void reportAdvPrice(String price, int priceType) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("showPrice", price);
        extra.put("priceType", priceType);
        report(ReportManager.UP_PRICE, extra);
    }

    protected void reportUnionAdvPrice(String price) {
        if (!adzConfig.adzUnionIdVals.isEmpty()) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("showPrice", price);
            ReportManager.getInstance().reportAd(ReportManager.UP_PRICE, adzConfig, 0, adzConfig.adzUnionIdVals, extra);
        }
    }

    /** A fill whose value the network reported apart from the ad. */
    protected void reportFilledValueEvent(String network, String childPid, double value) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("network", network);
        extra.put("childIdVals", childPid);
        extra.put("value", value);
        report(ReportManager.UP_FILL, extra);
    }

    protected void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    /** Keeps the last waterfall revenue of the placement. */
    protected void saveUserValueGroupPrice(double price) {
        AdUtils.setSpFloat(adzConfig.adzCode + "_user_value_price", (float) price);
    }

    /** A waterfall load that counts even after the request timed out. */
    protected void notifyWFRequestAdSuccessWithTimeOut() {
        isTimeOut = false;
        notifyRequestAdSuccess();
    }

    public boolean isCacheRequest() {
        return false;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    @Override
    public void addFullScreenView() {
        shown = false;
        if (fullScreenView == null) {
            fullScreenView = new FullScreenViewHelper(ctx);
        }
        runOnMain(() -> fullScreenView.addFullScreenView(this::notifyCloseAd));
    }

    private void removeFullScreenView() {
        if (fullScreenView != null) {
            mHandler.post(fullScreenView::removeFullScreenView);
        }
    }

    @Override
    public void notifyShowAd() {
        shown = true;
        super.notifyShowAd();
    }

    @Override
    public void notifyCloseAd() {
        removeFullScreenView();
        super.notifyCloseAd();
    }

    /** A show that fails before the ad appeared also ends it for the controller. */
    @Override
    public void notifyShowAdError(int code, String msg) {
        super.notifyShowAdError(code, msg);
        if (!shown) {
            notifyCloseAd();
        }
    }

    @Override
    protected void notifyListener(int event, String msg) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case EVENT_LOADED:
                listener.onReceiveAdSuccess(this);
                break;
            case EVENT_LOAD_FAILED:
                listener.onReceiveAdFailed(this, msg);
                break;
            case EVENT_SHOW:
                listener.onShowAd(this);
                break;
            case EVENT_CLICK:
                listener.onClickAd(this);
                break;
            case EVENT_CLOSE:
                listener.onCloseAd(this);
                break;
            case EVENT_BID_PRICE:
                listener.onBidPrice(this);
                break;
            default:
                break;
        }
    }
}
