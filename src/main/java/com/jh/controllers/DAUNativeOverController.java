/*
 * Keeps native ads on screen, shown through showIn in the area built by area(1f, 0.3f, false,
 * true), while the playing flag is set; events and show errors go to an AdErrorListener.
 * playNativeOverAds sets the flag and shows an ad if none is on screen. Load and close events then
 * show the next ad as it becomes available. stopNativeOverAds clears the flag before hiding.
 */
package com.jh.controllers;

import android.content.Context;

import callback.AdErrorListener;
import l1.NativeOverAdConfig;

/**
 * The native ad over the game's lower screen part (NATIVE_OVER). While playing, each closed ad is
 * followed by the next one as soon as it is loaded.
 */
public class DAUNativeOverController extends NativeAdsController {
    private final AdErrorListener listener;
    private boolean playing;

    public DAUNativeOverController(NativeOverAdConfig config, Context context, AdErrorListener listener) {
        super(config, context);
        this.listener = listener;
    }

    public void show() {
        showIn(area(1f, 0.3f, false, true));
    }

    /** Keeps native ads on screen until stopNativeOverAds. */
    public void playNativeOverAds() {
        playing = true;
        if (mShowAdapter == null) {
            show();
        }
    }

    public void stopNativeOverAds() {
        // The flag is cleared before hide so that a close event arriving afterwards does not show
        // the next ad.
        playing = false;
        hide();
    }

    @Override
    protected void showFailed(String msg) {
        listener.onShowAdError(msg);
    }

    @Override
    protected void nativeEvent(int event, String msg) {
        switch (event) {
            case EVENT_LOADED:
                listener.onReceiveAdSuccess();
                // The check on mShowAdapter keeps a freshly loaded ad from replacing one already
                // on screen.
                if (playing && mShowAdapter == null) {
                    show();
                }
                break;
            case EVENT_LOAD_FAILED:
                if (!isLoaded()) {
                    listener.onReceiveAdFailed(msg);
                }
                break;
            case EVENT_SHOW:
                listener.onShowAd();
                break;
            case EVENT_CLICK:
                listener.onClickAd();
                break;
            case EVENT_CLOSE:
                listener.onCloseAd();
                // After a close, the next cached ad shows at once; with none cached, the
                // EVENT_LOADED case shows one when it arrives.
                if (playing && isLoaded()) {
                    show();
                }
                break;
            default:
                break;
        }
    }
}
