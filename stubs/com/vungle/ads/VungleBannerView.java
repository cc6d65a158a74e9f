package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 * A banner of one placement: once loaded it shows a placeholder; its first time on screen is the
 * impression, a tap on it a click.
 */
public class VungleBannerView extends FrameLayout {
    private final String placementId;
    private final VungleAdSize size;
    private final Ad ad = new Ad();
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    /** The banner as the listener sees it. */
    private static final class Ad extends BaseAd {
    }

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        setOnClickListener(v -> {
            if (listener != null && loaded) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load(String adMarkup) {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!VungleAds.isInitialized()) {
                listener.onAdFailedToLoad(ad, new VungleError(VungleError.SDK_NOT_INITIALIZED, "sdk not initialized"));
            } else if (StandInNetwork.noFill) {
                listener.onAdFailedToLoad(ad, new VungleError(VungleError.NO_SERVE, "no serve"));
            } else {
                ad.creativeId = UUID.randomUUID().toString();
                loaded = true;
                removeAllViews();
                setBackgroundColor(Color.rgb(106, 27, 154));
                TextView text = new TextView(getContext());
                text.setText("Banner ad " + placementId);
                text.setTextColor(Color.WHITE);
                float density = getResources().getDisplayMetrics().density;
                addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                setMinimumHeight((int) (size.getHeight() * density));
                listener.onAdLoaded(ad);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onAdImpression(ad);
        }
    }

    /** Ends the ad: it no longer shows or reports. */
    public void finishAd() {
        loaded = false;
        removeAllViews();
    }
}
