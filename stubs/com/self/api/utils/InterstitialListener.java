/* Stand-in for the house-ad SDK (com.self.api) that the app's adapters call: not the SDK's code, only the members this app calls. It fills each load at once with a plain view and contacts no server. */
package com.self.api.utils;

import android.view.View;

/**
 * What a house interstitial tells its app: the load's outcome (with the creative's id and whether
 * its app can be installed from inside the ad) and the steps of its show.
 */
public interface InterstitialListener {
    void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall);

    void onRecieveFailed(View view, String msg);

    void onDisplayed(View view);

    void onClicked(View view);

    void onClosedAd(View view);

    void onSpreadPrepareClosed();

    void onCompleted(View view);
}
