package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.UUID;

/**
 * Stand-in for the AppLovin MAX SDK: not the SDK's code, only the members this app calls.
 * An app-open ad of one unit: loaded, then shown once as a full-screen placeholder over the
 * activity on top; its "Close" button hides it.
 */
public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd ad;

    public MaxAppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void loadAd() {
        AppLovinSdk.answer(() -> {
            AppLovinSdk sdk = AppLovinSdk.current();
            if (listener == null) {
                return;
            }
            if (sdk == null || !sdk.isInitialized() || AppLovinSdk.standInNoFill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                return;
            }
            ad = new MaxAd(adUnitId, AppLovinSdk.standInRevenue);
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated(UUID.randomUUID().toString(), ad);
            }
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        AppLovinSdk sdk = AppLovinSdk.current();
        final Activity activity = sdk == null ? null : sdk.getTopActivity();
        final MaxAd shown = ad;
        if (shown == null || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdDisplayFailed(shown, new MaxError(-23, "not ready"));
            }
            return;
        }
        ad = null;
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(0, 105, 92));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(shown);
            }
        });
        TextView text = new TextView(activity);
        text.setText("App open ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown);
        }
    }
}
