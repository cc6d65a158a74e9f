/*
 * Shows a banner inside its own RelativeLayout container and forwards placement events to a
 * SimpleAdListener, while a one-shot collapse listener learns when the show attempt ends. show()
 * makes the container visible and, if an ad is loaded, asks the base class to show it. A
 * successful show posts TimeShowRunnable, and the EVENT_SHOW event cancels it again. hideBanner()
 * finishes the shown adapter, empties the container and requests new ads when loading has started
 * and nothing is cached. The collapse listener is told through collapseResult in four cases: no
 * ad, show failure, the show event, or hiding.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.synovan.adapters.AdapterBase;

import callback.BannerCollapseListener;
import callback.SimpleAdListener;
import l1.AdPlatConfig;
import l1.AdPlatConfig2;

/**
 * Banner 3 and the collapsible banner (waterfall mode): shown only when one is loaded. The
 * collapsible banner tells its show listener once its show attempt is over (shown or failed).
 */
public class BannerAdController extends AdsGroupController {
    /**
     * Receives the load, show, click, close and failure callbacks of this banner.
     */
    private final SimpleAdListener listener;
    private final RelativeLayout container;
    /**
     * Set by the caller and cleared by collapseResult, so one registered listener hears at most
     * one result.
     */
    private BannerCollapseListener collapseListener;

    public BannerAdController(AdPlatConfig config, Context context, SimpleAdListener listener) {
        this.config = config;
        this.listener = listener;
        // Made once here and handed both to the base class through getAdContainer and to callers
        // through getAdView, so the ad views land in the view the caller places.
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

    public View getAdView() {
        return container;
    }

    public void setCollaspBannerShowListener(BannerCollapseListener listener) {
        collapseListener = listener;
    }

    private void collapseResult() {
        // The field is nulled before the call so a later path, such as EVENT_SHOW followed by
        // hideBanner, does not notify the same listener twice, and a listener set again inside its
        // callback is kept.
        BannerCollapseListener result = collapseListener;
        collapseListener = null;
        if (result != null) {
            result.onCollaspBannerResult();
        }
    }

    /** Shows the best loaded banner in the container. */
    public void show() {
        // The container turns visible even when nothing is loaded; the caller then gets "no ad"
        // and the collapse result at once.
        container.setVisibility(View.VISIBLE);
        if (!isLoaded()) {
            listener.onReceiveAdFailed("no ad");
            collapseResult();
            return;
        }
        show(new ShowCallback() {
            @Override
            public void onAdSuccessShow(double ecpm) {
                // Success only schedules TimeShowRunnable after getShowOutTime(); EVENT_SHOW
                // removes it, so it runs only if the show event has not come by then.
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
            }

            @Override
            public void onAdFailedToShow(String msg) {
                listener.onReceiveAdFailed(msg);
                collapseResult();
            }
        });
    }

    /** Takes the banner off the screen and loads the next one. */
    public void hideBanner() {
        container.setVisibility(View.GONE);
        // Only a banner actually shown is finished and reported closed; with none shown the
        // listener gets no onCloseAd.
        AdapterBase shown = mShowAdapter;
        if (shown != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
            shown.finish();
            onAdClosed(shown);
            listener.onCloseAd();
        }
        // Views are cleared in every case, whether or not an adapter was shown.
        container.removeAllViews();
        collapseResult();
        // New ads are requested only for a placement whose loading was started and whose cache is
        // empty.
        if (isRequestAds() && !isLoaded()) {
            requestAdapters();
        }
    }

    @Override
    protected void placementEvent(int event, AdapterBase adapter, String msg) {
        switch (event) {
            case EVENT_LOADED:
                listener.onReceiveAdSuccess();
                break;
            case EVENT_LOAD_FAILED:
                // One adapter's failure is reported only while no other ad is cached, so the
                // listener never hears of a failure while a banner is ready.
                if (!isLoaded()) {
                    listener.onReceiveAdFailed(msg);
                }
                break;
            case EVENT_SHOW:
                mHandler.removeCallbacks(TimeShowRunnable);
                listener.onShowAd();
                collapseResult();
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
