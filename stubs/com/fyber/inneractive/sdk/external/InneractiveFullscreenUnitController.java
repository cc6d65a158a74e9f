/*
 * Unlike the real SDK, which plays the ad's own video, show here does nothing without an events
 * listener; after VIDEO_MS it sends content listeners only onCompleted, then the reward, unless
 * the ad was closed first.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import com.fyber.inneractive.sdk.flow.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 * Shows the spot's ad as a full-screen placeholder video over the activity: its start is the
 * impression; the video completes (and rewards) after {@link StandInNetwork#VIDEO_MS}; "Close"
 * dismisses it.
 */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private final List<H> contentControllers = new ArrayList<>();

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    public void addContentController(H controller) {
        contentControllers.add(controller);
    }

    public void show(Activity activity) {
        final InneractiveAdSpot spot = adSpot;
        final InneractiveFullscreenAdEventsListener events = eventsListener;
        if (events == null) {
            return;
        }
        if (spot == null || !spot.isReady() || activity == null || activity.isFinishing()) {
            events.onAdEnteredErrorState(spot, new AdDisplayError("ad not ready"));
            return;
        }
        final String creativeId = spot.takeAd();
        final boolean[] open = {true};
        StandInNetwork.showFullScreen(activity, "Video ad " + spot.getSpotId(),
                () -> events.onAdClicked(spot), () -> {
                    open[0] = false;
                    events.onAdDismissed(spot);
                });
        events.onAdImpression(spot);
        if (events instanceof InneractiveFullscreenAdEventsListenerWithImpressionData) {
            ((InneractiveFullscreenAdEventsListenerWithImpressionData) events).onAdImpression(spot, new ImpressionData(creativeId));
        }
        StandInNetwork.later(() -> {
            if (!open[0]) {
                return;
            }
            for (H content : contentControllers) {
                if (content.getEventsListener() != null) {
                    content.getEventsListener().onCompleted();
                }
            }
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(spot);
            }
        }, StandInNetwork.VIDEO_MS);
    }
}
