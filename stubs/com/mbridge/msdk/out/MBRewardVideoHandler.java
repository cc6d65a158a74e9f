/*
 * In this stub show plays no video: it covers the activity with a placeholder view. The completion
 * callbacks fire only if that view is still attached VIDEO_MS later, so a close before that passes
 * a RewardInfo built with false.
 */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.StandInNetwork;

import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A rewarded video of one unit: loaded once, then shown once as a full-screen placeholder over the
 * activity. The video completes after a while; closing it then gives the reward.
 */
public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;
    private String requestId = "";

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            if (!sdk.isInitialized() || StandInNetwork.noFill) {
                listener.onVideoLoadFail(ids, sdk.isInitialized() ? "no fill" : "sdk not initialized");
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

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "_" + requestId;
    }

    public void show() {
        if (!ready || !(context instanceof Activity) || listener == null) {
            if (listener != null) {
                listener.onShowFail(ids, "not ready");
            }
            return;
        }
        ready = false;
        final RewardVideoListener shown = listener;
        final boolean[] complete = {false};
        final View ad = StandInNetwork.showFullScreen((Activity) context, "Rewarded video ad", Color.rgb(120, 30, 90),
                () -> shown.onVideoAdClicked(ids), () -> shown.onAdClose(ids, new RewardInfo(complete[0])));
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
