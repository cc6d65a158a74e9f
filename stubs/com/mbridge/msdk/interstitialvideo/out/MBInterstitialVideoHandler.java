/*
 * In this stub show plays no video: it only covers the activity with a placeholder view. If that
 * view is still attached VIDEO_MS later, the video counts as complete. A close before then passes
 * a RewardInfo built with false.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mbridge.msdk.StandInNetwork;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * An interstitial video of one unit: loaded once, then shown once as a full-screen placeholder over
 * the activity. The video completes after a while; a close tells whether it was watched.
 */
public class MBInterstitialVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;
    private String requestId = "";

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            boolean initialized = MBridgeSDKFactory.getMBridgeSDK().isInitialized();
            if (!initialized || StandInNetwork.noFill) {
                listener.onVideoLoadFail(ids, initialized ? "no fill" : "sdk not initialized");
                return;
            }
            requestId = UUID.randomUUID().toString();
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void show() {
        final InterstitialVideoListener shown = listener;
        if (!ready || !(context instanceof Activity) || shown == null) {
            if (shown != null) {
                shown.onShowFail(ids, "not ready");
            }
            return;
        }
        ready = false;
        final boolean[] complete = {false};
        final View ad = StandInNetwork.showFullScreen((Activity) context, "Interstitial video ad " + ids.getUnitId(),
                Color.rgb(74, 20, 140), () -> shown.onVideoAdClicked(ids), () -> {
                    RewardInfo info = new RewardInfo(complete[0]);
                    shown.onAdCloseWithIVReward(ids, info);
                    shown.onAdClose(ids, info);
                });
        shown.onAdShow(ids);
        StandInNetwork.later(() -> {
            if (ad.getParent() != null) {
                complete[0] = true;
                shown.onVideoComplete(ids);
                shown.onEndcardShow(ids);
            }
        }, StandInNetwork.VIDEO_MS);
    }
}
