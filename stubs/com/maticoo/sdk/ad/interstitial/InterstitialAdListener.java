package com.maticoo.sdk.ad.interstitial;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 */
public interface InterstitialAdListener {
    void onAdLoadSuccess(MaticooIds maticooIds);

    void onAdLoadFailed(MaticooIds maticooIds, ComponentError error);

    void onAdDisplayed(MaticooIds maticooIds);

    void onAdDisplayFailed(MaticooIds maticooIds, ComponentError error);

    void onAdClicked(MaticooIds maticooIds);

    void onAdClosed(MaticooIds maticooIds);
}
