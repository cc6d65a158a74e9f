/*
 * Native-ad base that keeps the display area given to setAdShowParams. When the no-argument
 * startShowAd runs, it hands that area to the subclass's startShowAd(params), which renders into
 * rootView. notifyListener turns the base event codes into AdStatusListener callbacks.
 */
package com.synovan.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.view.NativeAdContainer;

import callback.AdStatusListener;
import l1.AdLoadParams;
import l1.AdPlatConfig2;

/**
 * Base of the native (self-rendered) adapters: the ad is laid out by a NativeAdContainer in the
 * controller's container (rootView), in the area the game asked for.
 */
public abstract class BaseAdAdapter extends AdapterBase {
    public RelativeLayout rootView;
    private final AdStatusListener listener;
    /**
     * Null until setAdShowParams is called, so a show started before any set passes null to the
     * subclass.
     */
    private NativeAdContainer.AdShowParams showParams;

    public BaseAdAdapter(RelativeLayout rootView, Context ctx, AdLoadParams adzConfig, AdPlatConfig2 adPlatConfig, AdStatusListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Receives the stored area, which may be null (see showParams).
     */
    public abstract void startShowAd(NativeAdContainer.AdShowParams params);

    /** The area of the next show. */
    public void setAdShowParams(NativeAdContainer.AdShowParams params) {
        showParams = params;
    }

    @Override
    public void startShowAd() {
        // Uses the last params set; an area set for an earlier show is reused unless replaced.
        startShowAd(showParams);
    }

    @Override
    protected void notifyListener(int event, String msg) {
        if (listener == null) {
            return;
        }
        // Unlisted codes are ignored, and a null listener drops every event.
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
