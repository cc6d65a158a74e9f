/*
 * Adapts the NativeAdsController base to a native ad that the game places itself: show passes the
 * game's NativeAdContainer.AdShowParams to showIn, and native events are mapped onto an
 * AdStateCallback. The interstitial hooks only toggle the visibility of the base container, so
 * interOnAdShow is meant to be paired with interOnAdClose.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;

import com.jh.view.NativeAdContainer;

import callback.AdStateCallback;
import l1.AdLoadParams;

/**
 * The big native ad the game places on its screens (NATIVE_BIG). It steps aside while an
 * interstitial shows.
 */
public class DAUNatGameAdController extends NativeAdsController {
    private final AdStateCallback listener;

    public DAUNatGameAdController(AdLoadParams config, Context context, AdStateCallback listener) {
        super(config, context);
        this.listener = listener;
    }

    public void show(NativeAdContainer.AdShowParams params) {
        showIn(params);
    }

    public void hideNatGameAd() {
        hide();
    }

    /** An interstitial starts: the native ad is hidden meanwhile. */
    public void interOnAdShow() {
        // Only visibility changes; the shown ad stays attached, so interOnAdClose brings the same
        // ad back.
        container.setVisibility(View.GONE);
    }

    public void interOnAdClose() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showFailed(String msg) {
        listener.onReceiveAdFailed(msg);
    }

    @Override
    protected void nativeEvent(int event, String msg) {
        switch (event) {
            case EVENT_LOADED:
                listener.onReceiveAdSuccess();
                break;
            case EVENT_LOAD_FAILED:
                // A failed load is reported only when no other native ad is cached.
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
                break;
            default:
                break;
        }
    }
}
