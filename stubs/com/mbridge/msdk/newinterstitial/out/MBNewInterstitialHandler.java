package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.mbridge.msdk.StandInNetwork;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A new-style interstitial of one unit: loaded once, then shown once as a full-screen placeholder
 * over the activity.
 */
public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;
    private String requestId = "";

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        answer(null);
    }

    /** Answers a load; error is why it fails, null for a fill unless the network has none. */
    void answer(final String error) {
        ready = false;
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!MBridgeSDKFactory.getMBridgeSDK().isInitialized()) {
                listener.onResourceLoadFail(ids, "sdk not initialized");
            } else if (error != null || StandInNetwork.noFill) {
                listener.onResourceLoadFail(ids, error != null ? error : "no fill");
            } else {
                requestId = UUID.randomUUID().toString();
                ready = true;
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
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
        final NewInterstitialListener shown = listener;
        if (!ready || !(context instanceof Activity) || shown == null) {
            if (shown != null) {
                shown.onShowFail(ids, "not ready");
            }
            return;
        }
        ready = false;
        StandInNetwork.showFullScreen((Activity) context, "Interstitial ad " + ids.getUnitId(), Color.rgb(0, 77, 64),
                () -> shown.onAdClicked(ids), () -> shown.onAdClose(ids, new RewardInfo(false)));
        shown.onAdShow(ids);
    }
}
