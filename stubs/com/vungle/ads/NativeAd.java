/*
 * Imitates a Vungle native ad: load answers through StandInNetwork, failing when the SDK has not
 * started or no fill is set, and otherwise gives fixed texts and a placeholder image.
 */
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 * A native ad of one placement: its texts, and a placeholder image in the media view once the app
 * registers its views; the registration is the impression, a tap on a registered view a click.
 */
public class NativeAd extends BaseAd {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private Collection<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores adMarkup and serves the same placeholder ad; the Vungle SDK loads the ad
     * that the bid markup carries.
     */
    public void load(String adMarkup) {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!VungleAds.isInitialized()) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.SDK_NOT_INITIALIZED, "sdk not initialized"));
            } else if (StandInNetwork.noFill) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "no serve"));
            } else {
                creativeId = UUID.randomUUID().toString();
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Native ad " + placementId : "";
    }

    public String getAdBodyText() {
        return loaded ? "A native ad of the stand-in network" : "";
    }

    public String getAdCallToActionText() {
        return loaded ? "Open" : "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, Collection<View> clickableViews) {
        if (!loaded) {
            return;
        }
        this.clickableViews = clickableViews;
        mediaView.removeAllViews();
        mediaView.setBackgroundColor(Color.rgb(46, 125, 50));
        TextView image = new TextView(context);
        image.setText("Ad image");
        image.setTextColor(Color.WHITE);
        mediaView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
            }
        }
        if (listener != null) {
            listener.onAdImpression(this);
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
