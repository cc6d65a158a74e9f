/*
 * In this stub loadAd builds a local placeholder view and never uses bidId, and the placement id
 * only labels that view, where the real SDK fetches the placement's banner from its servers.
 */
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maticoo.sdk.StandInNetwork;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 * A banner of one placement (for a bidding placement, the ad of the won bid): a placeholder view;
 * its first time on screen is the show, a tap on it a click.
 */
public class BannerAd {
    private final Context context;
    private final BannerAdOptions options;
    private BannerAdListener listener;
    private FrameLayout view;

    public BannerAd(Context context, BannerAdOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidId) {
        StandInNetwork.answer(() -> {
            if (listener == null) {
                return;
            }
            final MaticooIds ids = new MaticooIds();
            if (!StandInNetwork.initialized) {
                listener.onBannerAdFailed(ids, new ComponentError(ComponentError.NOT_INITIALIZED, "sdk not initialized"));
                return;
            }
            if (StandInNetwork.noFill) {
                listener.onBannerAdFailed(ids, new ComponentError(ComponentError.NO_FILL, "no fill"));
                return;
            }
            view = new FrameLayout(context) {
                private boolean shown;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onBannerAdShow(ids);
                    }
                }
            };
            view.setBackgroundColor(Color.rgb(0, 105, 92));
            view.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerAdClicked(ids);
                }
            });
            TextView text = new TextView(context);
            text.setText("Banner ad " + options.getPlacementId());
            text.setTextColor(Color.WHITE);
            view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            listener.onBannerAdReady(ids, view);
        });
    }

    public void destroy() {
        listener = null;
        if (view != null) {
            view.removeAllViews();
            view = null;
        }
    }
}
