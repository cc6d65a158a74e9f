package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 */
public interface AdLoad {
    interface Listener {
        void onAdLoadSuccess(MolocoAd molocoAd);

        void onAdLoadFailed(MolocoAdError molocoAdError);
    }
}
