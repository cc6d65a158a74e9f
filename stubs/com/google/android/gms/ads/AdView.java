/*
 * Unlike the real banner, which needs its unit id and size set before loading, this stub never
 * reads them or the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * A banner: after a load it shows a placeholder; its first time on screen is the impression, a tap
 * is a click.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        impressed = false;
        StandInNetwork.answer(() -> {
            if (adListener == null) {
                return;
            }
            if (StandInNetwork.noFill) {
                LoadAdError error = StandInNetwork.noFillError();
                responseInfo = error.getResponseInfo();
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = StandInNetwork.filled();
            removeAllViews();
            setBackgroundColor(Color.rgb(255, 193, 7));
            TextView text = new TextView(getContext());
            text.setText("Banner ad");
            text.setTextColor(Color.BLACK);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loaded = true;
            adListener.onAdLoaded();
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
        if (loaded && !impressed && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    /**
     * Empty here, like resume; the real AdView pauses its extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        removeAllViews();
    }
}
