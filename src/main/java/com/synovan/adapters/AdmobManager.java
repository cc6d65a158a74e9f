package com.synovan.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.report.ReportManager;
import com.jh.utils.AdNameUtils;
import com.jh.utils.ConsentManager;

import l1.AdNetworkConfig;
import l1.AdzConfig;

/**
 * Builds the AdMob requests (non-personalised when the user did not allow personal ads) and
 * reads AdMob responses: which child unit served, and how AdMob's own network answered.
 */
public class AdmobManager {

    /** How AdMob's own network took part in a response. */
    public enum MainResponse {
        /** Asked, but it did not serve. */
        REQUEST,
        /** It answered with an ad. */
        RESPONSE,
        /** Not asked. */
        NONE
    }

    private static final AdmobManager INSTANCE = new AdmobManager();

    public static AdmobManager getInstance() {
        return INSTANCE;
    }

    public AdRequest getRequest(Context context, Bundle extras, String pid) {
        Bundle networkExtras = extras == null ? new Bundle() : extras;
        if (!ConsentManager.getInstance().isAllowPersonalAds(context)) {
            networkExtras.putString("npa", "1");
        }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtras).build();
    }

    /** A request that also names the placement. */
    public AdRequest getRequestWithBundle(Context context, Bundle extras, AdzConfig adzConfig, String pid) {
        Bundle networkExtras = extras == null ? new Bundle() : extras;
        if (adzConfig != null) {
            networkExtras.putString("placement", adzConfig.adzCode);
        }
        return getRequest(context, networkExtras, pid);
    }

    /** Reports the child unit that served pid's request and keeps it for the load's reports. */
    public void reportSubAdmobRequest(ResponseInfo responseInfo, String pid) {
        String sub = AdmobInitManager.getInstance().getSubAdmobPid(responseInfo);
        if (TextUtils.isEmpty(sub) || sub.equals(pid)) {
            ReportManager.getInstance().saveLoadChildConfig(pid, null);
            return;
        }
        ReportManager.getInstance().saveLoadChildConfig(pid, new AdNetworkConfig(sub, AdmobInterstitialAdapter.ADPLAT_ID));
        ReportManager.getInstance().reportRequestAdScucess(sub, pid);
    }

    public MainResponse getContainMainResponse(ResponseInfo responseInfo, String pid) {
        if (responseInfo == null) {
            return MainResponse.NONE;
        }
        for (AdapterResponseInfo response : responseInfo.getAdapterResponses()) {
            if (AdNameUtils.isAdmobMainClassName(response.getAdapterClassName())) {
                return response.getAdError() == null ? MainResponse.RESPONSE : MainResponse.REQUEST;
            }
        }
        return MainResponse.NONE;
    }
}
