package com.maticoo.sdk.ad.video;

import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdLoadSuccess(MaticooIds maticooIds);

    void onRewardedVideoAdLoadFailed(MaticooIds maticooIds, ComponentError error);

    void onRewardedVideoAdShowed(MaticooIds maticooIds);

    void onRewardedVideoAdShowFailed(MaticooIds maticooIds, ComponentError error);

    void onRewardedVideoAdStarted(MaticooIds maticooIds);

    void onRewardedVideoAdCompleted(MaticooIds maticooIds);

    void onRewardedVideoAdRewarded(MaticooIds maticooIds, MaticooRewardInfo rewardInfo);

    void onRewardedVideoAdClicked(MaticooIds maticooIds);

    void onRewardedVideoAdClosed(MaticooIds maticooIds);
}
