package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.StandInNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * Native ads of one unit: a load gives "ad_num" campaigns; the view the app registers for a
 * campaign counts its impression once on screen, and a tap on it is a click.
 */
public class MBNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private String requestId = "";

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        answer(null);
    }

    /** Answers a load; error is why it fails, null for a fill unless the network has none. */
    void answer(final String error) {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!MBridgeSDKFactory.getMBridgeSDK().isInitialized()) {
                listener.onAdLoadError("sdk not initialized");
            } else if (error != null || StandInNetwork.noFill) {
                listener.onAdLoadError(error != null ? error : "no fill");
            } else {
                requestId = UUID.randomUUID().toString();
                Object num = properties.get("ad_num");
                int count = num instanceof Integer ? Math.max(1, (Integer) num) : 1;
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign(String.valueOf(properties.get("unit_id"))));
                }
                listener.onAdLoaded(campaigns, 0);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        if (view.isAttachedToWindow()) {
            impression();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void impression() {
        if (listener != null) {
            listener.onLoggingImpression(0);
        }
    }

    public void release() {
        listener = null;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return properties.get("unit_id") + "_" + requestId;
    }
}
