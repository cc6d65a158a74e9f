package com.mbridge.msdk.out;

import java.util.List;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public class NativeListener {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }
}
