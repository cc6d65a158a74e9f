/*
 * Routes SDK setup for the platform ids in PLAT_IDS to the VungleInitManager singleton. Init
 * passes the application and config id with no callback, privacy updates are forwarded only after
 * init has finished, and splashInitAdvance always reports true.
 */
package com.synovan.adapters;

import android.app.Application;

public class AdsSdkAdapter extends AdPlatformAdapter {

    /**
     * All of these platform ids are served through VungleInitManager.
     */
    public static final int[] PLAT_IDS = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String adConfigId) {
        VungleInitManager.getInstance().initSDK(app, adConfigId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }
}
