/*
 * A Unity Ads banner imitated without a server: load answers through StandInNetwork with a text
 * placeholder or a failure, where the real SDK fetches an ad over the network.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.StandInNetwork;

/**
 * Stand-in for the Unity Ads SDK: not the SDK's code, only the members this app calls.
 * A banner of one placement: once loaded it shows a placeholder; its first time on screen is
 * "shown", a tap on it a click.
 */
public class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean loaded;
    private boolean shown;

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    /** A listener that reacts to nothing; the app overrides what it needs. */
    public abstract static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
        }
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        // A tap only reports a click; onBannerLeftApplication is never called in this stub, unlike
        // the SDK, which reports leaving the app after a click-through.
        setOnClickListener(v -> {
            if (listener != null && loaded) {
                listener.onBannerClick(this);
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInNetwork.isInitialized()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("not initialized", BannerErrorInfo.BannerErrorCode.NATIVE_ERROR));
            } else if (StandInNetwork.noFill) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill", BannerErrorInfo.BannerErrorCode.NO_FILL));
            } else {
                loaded = true;
                removeAllViews();
                setBackgroundColor(Color.rgb(55, 71, 79));
                TextView text = new TextView(getContext());
                text.setText("Banner ad " + placementId);
                text.setTextColor(Color.WHITE);
                addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                setMinimumHeight((int) (size.getHeight() * getResources().getDisplayMetrics().density));
                listener.onBannerLoaded(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown && listener != null) {
            shown = true;
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
