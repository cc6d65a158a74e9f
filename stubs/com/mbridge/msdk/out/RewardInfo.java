package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
