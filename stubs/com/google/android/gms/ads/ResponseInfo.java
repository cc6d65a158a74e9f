package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * What served a request: here always AdMob's own network.
 */
public class ResponseInfo {
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private final String responseId = UUID.randomUUID().toString();
    private final List<AdapterResponseInfo> adapterResponses = new ArrayList<>();
    private final String mediationAdapterClassName;

    ResponseInfo(AdError error) {
        adapterResponses.add(new AdapterResponseInfo(ADMOB_ADAPTER, error));
        mediationAdapterClassName = error == null ? ADMOB_ADAPTER : null;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public Bundle getResponseExtras() {
        return new Bundle();
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }
}
