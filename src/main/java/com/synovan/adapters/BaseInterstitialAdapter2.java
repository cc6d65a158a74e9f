package com.synovan.adapters;

import android.content.Context;

import java.util.HashMap;

import callback.AdObjectListener;
import l1.AdConfig;
import l1.AdPlatConfig2;

/**
 * Base of the house (API) interstitial adapters: an interstitial whose ad may offer its app for an
 * install in the store's overlay; the reports say whether it could.
 */
public abstract class BaseInterstitialAdapter2 extends BaseInterstitialAdapter {
    private boolean canOnlineInstall;

    public BaseInterstitialAdapter2(Context ctx, AdConfig adzConfig, AdPlatConfig2 adPlatConfig, AdObjectListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    protected void setCanOnlineInstall(boolean canOnlineInstall) {
        this.canOnlineInstall = canOnlineInstall;
    }

    @Override
    protected void report(int upType, HashMap<String, Object> extra) {
        HashMap<String, Object> map = extra == null ? new HashMap<>() : extra;
        map.put("onlineInstall", canOnlineInstall ? 1 : 0);
        super.report(upType, map);
    }
}
