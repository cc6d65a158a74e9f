package com.moloco.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * A native ad of one ad unit, loaded from the bid response the app got for it. Its assets are
 * texts and a placeholder media view; the app draws them and reports the impression and clicks.
 */
public class NativeAd {
    private final Context context;
    private final String adUnitId;
    private InteractionListener interactionListener;
    private Assets assets;
    private boolean impressed;

    public interface InteractionListener {
        void onImpressionHandled();

        void onGeneralClickHandled();
    }

    /** What the app draws of the ad. */
    public static class Assets {
        private final String title;
        private final String description;
        private final String callToActionText;
        private final View mediaView;

        Assets(String title, String description, String callToActionText, View mediaView) {
            this.title = title;
            this.description = description;
            this.callToActionText = callToActionText;
            this.mediaView = mediaView;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCallToActionText() {
            return callToActionText;
        }

        public String getSponsorText() {
            return "Sponsored";
        }

        public Float getRating() {
            return null;
        }

        public Uri getIconUri() {
            return null;
        }

        /** The stand-in's ads have a media view and no main image. */
        public Uri getMainImageUri() {
            return null;
        }

        public View getMediaView() {
            return mediaView;
        }
    }

    NativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Loads the ad of bidResponse, the payload of the bid won for this ad unit. */
    public void load(final String bidResponse, final AdLoad.Listener listener) {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!StandInNetwork.initialized) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.SDK_INIT_ERROR, "sdk not initialized"));
            } else if (bidResponse == null || bidResponse.isEmpty()) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_BID_FAILED_TO_PARSE, "empty bid response"));
            } else if (StandInNetwork.noFill) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, "no fill"));
            } else {
                FrameLayout media = new FrameLayout(context);
                media.setBackgroundColor(Color.rgb(74, 20, 140));
                TextView image = new TextView(context);
                image.setText("Ad image");
                image.setTextColor(Color.WHITE);
                media.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                assets = new Assets("Native ad " + adUnitId, "A native ad of the stand-in network", "Open", media);
                listener.onAdLoadSuccess(new MolocoAd(adUnitId));
            }
        });
    }

    public Assets getAssets() {
        return assets;
    }

    /** The app drew the ad: the first call counts the impression. */
    public void handleImpression() {
        if (assets != null && !impressed) {
            impressed = true;
            if (interactionListener != null) {
                interactionListener.onImpressionHandled();
            }
        }
    }

    /** The user tapped the ad. */
    public void handleGeneralAdClick() {
        if (assets != null && interactionListener != null) {
            interactionListener.onGeneralClickHandled();
        }
    }

    public void destroy() {
        assets = null;
        interactionListener = null;
    }
}
