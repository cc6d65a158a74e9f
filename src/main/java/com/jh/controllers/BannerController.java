package com.jh.controllers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.synovan.adapters.AdapterBase;

import callback.SimpleAdListener;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;

/**
 * The top/bottom banner (waterfall mode). Its banners are drawn in one container view, which
 * AdsManager2 places on the screen. A shown banner stays until the banner is hidden; then the next
 * one is loaded.
 */
public class BannerController extends AdsGroupController {
    private final SimpleAdListener listener;
    private final RelativeLayout container;
    private boolean visible;

    public BannerController(AdPlatConfig config, Context context, SimpleAdListener listener) {
        this.config = config;
        this.listener = listener;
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

    /** The container of the banners. */
    public View getAdView() {
        return container;
    }

    /** Shows the banner now, or as soon as one is loaded. */
    public void show(boolean animation) {
        visible = true;
        container.setVisibility(View.VISIBLE);
        if (mShowAdapter == null && isLoaded()) {
            showBest();
        } else if (!isRequestAds()) {
            load();
        }
    }

    private void showBest() {
        show(new ShowCallback() {
            @Override
            public void onAdSuccessShow(double ecpm) {
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String msg) {
                listener.onReceiveAdFailed(msg);
            }
        });
    }

    /** Hides the banner; the banner shown is dropped and the next one loaded. */
    @Override
    public void close() {
        visible = false;
        container.setVisibility(View.GONE);
        AdapterBase shown = mShowAdapter;
        if (shown != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
            shown.finish();
            onAdClosed(shown);
            listener.onCloseAd();
        }
        container.removeAllViews();
        if (isRequestAds() && !isLoaded()) {
            requestAdapters();
        }
    }

    @Override
    protected void placementEvent(int event, AdapterBase adapter, String msg) {
        switch (event) {
            case EVENT_LOADED:
                listener.onReceiveAdSuccess();
                if (visible && mShowAdapter == null) {
                    showBest();
                }
                break;
            case EVENT_LOAD_FAILED:
                if (!isLoaded()) {
                    listener.onReceiveAdFailed(msg);
                }
                break;
            case EVENT_SHOW:
                mHandler.removeCallbacks(TimeShowRunnable);
                listener.onShowAd();
                break;
            case EVENT_CLICK:
                listener.onClickAd();
                break;
            case EVENT_CLOSE:
                listener.onCloseAd();
                break;
            default:
                break;
        }
    }
}
