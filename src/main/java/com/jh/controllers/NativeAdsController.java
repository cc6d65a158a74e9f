package com.jh.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.view.NativeAdContainer;
import com.synovan.adapters.AdapterBase;
import com.synovan.adapters.BaseAdAdapter;

import l1.AdPlatConfig2;

/**
 * Base of the native placements (big native, icon, native over): their ads are drawn in a layer
 * over the activity, each in the area of the screen its show asks for.
 */
abstract class NativeAdsController extends AdsGroupController {
    protected final RelativeLayout container;

    NativeAdsController(l1.AdLoadParams config, Context context) {
        this.config = config;
        this.container = new RelativeLayout(context);
        init(context);
    }

    @Override
    public AdapterBase newDAUAdsdapter(Class<?> clz, AdPlatConfig2 plat) {
        return createAdapter(clz, plat);
    }

    @Override
    protected RelativeLayout getAdContainer() {
        return container;
    }

    /** Shows the best loaded ad in the area params (the whole screen when null). */
    protected void showIn(NativeAdContainer.AdShowParams params) {
        if (!isLoaded()) {
            showFailed("no ad");
            return;
        }
        attach();
        container.setVisibility(View.VISIBLE);
        for (AdapterBase adapter : allAdapters.values()) {
            if (adapter instanceof BaseAdAdapter) {
                ((BaseAdAdapter) adapter).setAdShowParams(params);
            }
        }
        for (AdapterBase adapter : mBidLoadAdapters) {
            if (adapter instanceof BaseAdAdapter) {
                ((BaseAdAdapter) adapter).setAdShowParams(params);
            }
        }
        show(new ShowCallback() {
            @Override
            public void onAdSuccessShow(double ecpm) {
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String msg) {
                showFailed(msg);
            }
        });
    }

    /** Takes the shown ad off the screen (no close event: the game asked for it). */
    protected void hide() {
        AdapterBase shown = mShowAdapter;
        if (shown != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
            shown.finish();
            onAdClosed(shown);
        }
        container.removeAllViews();
        if (isRequestAds() && !isLoaded()) {
            requestAdapters();
        }
    }

    private void attach() {
        if (container.getParent() == null && ctx instanceof Activity) {
            ((Activity) ctx).addContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The area of a box of width x height at the given gravity-like spot of the screen. */
    protected NativeAdContainer.AdShowParams area(float widthShare, float heightShare, boolean right, boolean bottom) {
        View root = ((Activity) ctx).getWindow().getDecorView();
        int screenW = root.getWidth() > 0 ? root.getWidth() : ctx.getResources().getDisplayMetrics().widthPixels;
        int screenH = root.getHeight() > 0 ? root.getHeight() : ctx.getResources().getDisplayMetrics().heightPixels;
        int w = (int) (screenW * widthShare);
        int h = (int) (screenH * heightShare);
        return new NativeAdContainer.AdShowParams(right ? screenW - w : 0, bottom ? screenH - h : (screenH - h) / 2, w, h);
    }

    protected abstract void showFailed(String msg);

    @Override
    protected void placementEvent(int event, AdapterBase adapter, String msg) {
        if (event == EVENT_SHOW) {
            mHandler.removeCallbacks(TimeShowRunnable);
        } else if (event == EVENT_CLOSE) {
            container.removeAllViews();
            if (isRequestAds() && !isLoaded()) {
                requestAdapters();
            }
        }
        nativeEvent(event, msg);
    }

    protected abstract void nativeEvent(int event, String msg);
}
