/*
 * Rewarded-video base that turns the shared adapter event codes into VideoAdListener callbacks and
 * adds the video-only ones, completion and reward. notifyListener maps each event code to one
 * listener method. The video start is routed through notifyShowAd. A close goes through
 * notifyCloseVideoAd, which first queues removal of the full-screen cover view and then reports
 * the close. A null listener silences every callback in this class.
 */
package com.synovan.adapters;

import android.content.Context;

import com.jh.utils.FullScreenViewHelper;

import callback.VideoAdListener;
import l1.AdPlatConfig2;
import l1.AdPlatformConfig;

/**
 * Base of the rewarded video adapters: the video start counts as the show, and the reward,
 * completion and close go to the controller.
 */
public abstract class AdapterBase2 extends AdapterBase {
    /**
     * May be null; every method here that calls it checks it first.
     */
    private final VideoAdListener listener;
    /**
     * Created on the first addFullScreenView and reused for later shows; while null, a close skips
     * the removal step.
     */
    private FullScreenViewHelper fullScreenView;

    public AdapterBase2(Context ctx, AdPlatformConfig adzConfig, AdPlatConfig2 adPlatConfig, VideoAdListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.listener = listener;
    }

    protected void notifyVideoStarted() {
        // A started video is reported as the ad's show, so start and show are one event for the
        // controller.
        notifyShowAd();
    }

    protected void notifyVideoCompleted() {
        if (listener != null) {
            listener.onVideoCompleted(this);
        }
    }

    protected void notifyVideoRewarded(String transId) {
        if (listener != null) {
            listener.onVideoRewarded(this, transId);
        }
    }

    protected void notifyCloseVideoAd() {
        if (fullScreenView != null) {
            // Removal is posted to mHandler rather than run inline, so notifyCloseAd below runs
            // without waiting for the view to go.
            mHandler.post(fullScreenView::removeFullScreenView);
        }
        notifyCloseAd();
    }

    @Override
    public void addFullScreenView() {
        if (fullScreenView == null) {
            fullScreenView = new FullScreenViewHelper(ctx);
        }
        // The cover view's close action is notifyCloseVideoAd, so dismissing the cover both
        // removes it and reports the close.
        runOnMain(() -> fullScreenView.addFullScreenView(this::notifyCloseVideoAd));
    }

    @Override
    protected void notifyListener(int event, String msg) {
        if (listener == null) {
            return;
        }
        // Event codes not listed fall through to default and are dropped.
        switch (event) {
            case EVENT_LOADED:
                listener.onVideoAdLoaded(this);
                break;
            case EVENT_LOAD_FAILED:
                listener.onVideoAdFailedToLoad(this, msg);
                break;
            case EVENT_SHOW:
                listener.onVideoStarted(this);
                break;
            case EVENT_CLICK:
                listener.onVideoAdClicked(this);
                break;
            case EVENT_CLOSE:
                listener.onVideoAdClosed(this);
                break;
            case EVENT_BID_PRICE:
                listener.onBidPrice(this);
                break;
            default:
                break;
        }
    }
}
