/*
 * In this stub no creative comes from a server. loadFromBid succeeds only for an unused token from
 * StandInNetwork.newBid, which it consumes. It then draws a coloured text label, with an "x" close
 * text when allowed, as the banner.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.StandInNetwork;

import java.util.UUID;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A banner loaded from a bid: after a load it shows a placeholder; its first time on screen is the
 * impression, a tap is a click, its close button (when allowed) closes it.
 */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds("");
    private BannerAdListener listener;
    private boolean allowClose = true;
    private boolean loaded;
    private boolean impressed;
    private String requestId = "";

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onClick(ids);
                listener.onLeaveApp(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowClose = allow;
    }

    /** Seconds between new ads; the stand-in network shows one ad per load. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(final String payload) {
        loaded = false;
        impressed = false;
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!MBridgeSDKFactory.getMBridgeSDK().isInitialized()) {
                listener.onLoadFailed(ids, "sdk not initialized");
                return;
            }
            if (StandInNetwork.noFill || !StandInNetwork.takeBid(payload)) {
                listener.onLoadFailed(ids, StandInNetwork.noFill ? "no fill" : "invalid bid payload");
                return;
            }
            requestId = UUID.randomUUID().toString();
            removeAllViews();
            setBackgroundColor(Color.rgb(255, 152, 0));
            TextView text = new TextView(getContext());
            text.setText("Banner ad " + ids.getUnitId());
            text.setTextColor(Color.BLACK);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (allowClose) {
                TextView close = new TextView(getContext());
                close.setText("x");
                close.setTextColor(Color.BLACK);
                close.setOnClickListener(v -> {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onCloseBanner(ids);
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            loaded = true;
            listener.onLoadSuccessed(ids);
            if (isAttachedToWindow()) {
                impression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
