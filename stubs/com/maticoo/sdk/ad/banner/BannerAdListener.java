package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 */
public interface BannerAdListener {
    void onBannerAdReady(MaticooIds maticooIds, View bannerView);

    void onBannerAdFailed(MaticooIds maticooIds, ComponentError error);

    void onBannerAdShow(MaticooIds maticooIds);

    void onBannerAdShowFailed(MaticooIds maticooIds, ComponentError error);

    void onBannerAdClicked(MaticooIds maticooIds);

    void onBannerAdClosed(MaticooIds maticooIds);
}
