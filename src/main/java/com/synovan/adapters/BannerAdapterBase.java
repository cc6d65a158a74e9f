/*
 * Banner base that places a network's banner view into rootView and turns the base event codes
 * into AdTimeoutListener callbacks. The one-argument addAdView builds full-width, wrap-height
 * params with horizontal centring and delegates to the two-argument form. That form detaches the
 * view from any old parent, clears the container and adds the view, so the container holds one
 * banner at a time.
 */
package com.synovan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import callback.AdTimeoutListener;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;

/**
 * Base of the banner adapters: the network's banner view goes into the controller's banner
 * container (rootView).
 */
public abstract class BannerAdapterBase extends AdapterBase {
    /**
     * Public and non-final; while null, addAdView does nothing.
     */
    public ViewGroup rootView;
    private final AdTimeoutListener listener;

    public BannerAdapterBase(ViewGroup rootView, Context ctx, AdPlatConfig adzConfig, AdPlatConfig2 adPlatConfig, AdTimeoutListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Puts the banner view in the container, centred at the bottom of it. */
    protected void addAdView(View view) {
        // Width fills the container and height wraps the view; only horizontal centring is added,
        // no vertical rule.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addAdView(view, lp);
    }

    protected void addAdView(View view, RelativeLayout.LayoutParams lp) {
        if (rootView == null || view == null) {
            return;
        }
        // A View can have only one parent, and adding one still attached elsewhere throws
        // IllegalStateException, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Drops any earlier banner so only the new view remains.
        rootView.removeAllViews();
        rootView.addView(view, lp);
    }

    @Override
    protected void notifyListener(int event, String msg) {
        if (listener == null) {
            return;
        }
        // A null listener drops every event, and unlisted codes fall to default and are ignored.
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
