/*
 * A load answers later through AppLovinSdk.answer with a placeholder ad or no fill; showAd clears
 * that ad before showing it, so each load allows one show.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import standin.FullScreenAd;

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
            // Unlike the SDK, which loads an ad whether or not a listener is set, this stub loads
            // nothing without a listener, so isReady stays false.
            if (listener == null) {
                return;
            }
            if (sdk == null || !sdk.isInitialized() || AppLovinSdk.standInNoFill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                return;
            }
            ad = new MaxAd(AppLovinSdk.standInRevenue);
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
        FullScreenAd.show(activity, "App open ad", Color.rgb(0, 105, 92), v -> {
            if (listener != null) {
                listener.onAdClicked(shown);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        });
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown);
        }
    }
}
