package com.jh.controllers;

import callback.RewardAdListener;

/**
 * Passes the adapter events of a full-screen placement (interstitial, video) to its listener.
 */
final class FullScreenEvents {

    private FullScreenEvents() {
    }

    /** A load failure is passed on only while the placement has no ad at all. */
    static void dispatch(RewardAdListener listener, String adzCode, int event, String msg, boolean loaded) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case AdController.EVENT_LOADED:
                listener.onAdLoad(adzCode);
                break;
            case AdController.EVENT_LOAD_FAILED:
                if (!loaded) {
                    listener.onAdLoadFailed(adzCode, msg);
                }
                break;
            case AdController.EVENT_SHOW:
                listener.onShowAd(adzCode);
                break;
            case AdController.EVENT_CLICK:
                listener.onClickAd(adzCode);
                break;
            case AdController.EVENT_CLOSE:
                listener.onCloseAd(adzCode);
                break;
            case AdController.EVENT_VIDEO_COMPLETED:
                listener.onVideoCompleted(adzCode);
                break;
            case AdController.EVENT_VIDEO_REWARDED:
                listener.onVideoRewarded(adzCode, msg);
                break;
            default:
                break;
        }
    }
}
