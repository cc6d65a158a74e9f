/*
 * Shows the icon ad in a box at the right edge of the screen and forwards its native events to an
 * AdShowErrorCallback; a tap the game counts on its own icon is reported separately.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.report.ReportManager;

import java.util.HashMap;

import callback.AdShowErrorCallback;
import l1.IconAdConfig;

/**
 * The icon ad: a small native ad at the right edge of the screen.
 */
public class IconAdController extends NativeAdsController {
    private final AdShowErrorCallback listener;

    public IconAdController(IconAdConfig config, Context context, AdShowErrorCallback listener) {
        super(config, context);
        this.listener = listener;
    }

    public void show() {
        // The box is 20% of the width and 15% of the height, at the right edge and centred
        // vertically: on a 1080x1920 screen it is 216x288 at x 864, y 816.
        showIn(area(0.2f, 0.15f, true, false));
    }

    /** The game reports a click on the icon it shows. */
    public void reportIconClick() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("fromGame", 1);
        // Sent with platform id 0, the placement's union ids and fromGame set to 1.
        ReportManager.getInstance().reportAd(ReportManager.UP_CLICK, config, 0, config.adzUnionIdVals, extra);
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
                break;
            case EVENT_LOAD_FAILED:
                // One network's failure is hidden while another ad is still loaded.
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
