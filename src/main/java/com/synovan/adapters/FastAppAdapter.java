/*
 * Registers the fast-app ad platform: it claims three platform ids, starts the SDK through
 * FastAppInitManager, forwards privacy updates only once that manager reports it is initialized,
 * and marks itself as a fast app.
 */
package com.synovan.adapters;

import android.app.Application;

public class FastAppAdapter extends AdPlatformAdapter {

    public static final int[] PLAT_IDS = {664, 737, 854};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application context, String channelId) {
        FastAppInitManager.getInstance().initSDK(context, channelId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (FastAppInitManager.getInstance().isInit()) {
            FastAppInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
