package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * What AdMob passes to a mediation adapter with a request.
 */
public class MediationAdConfiguration {
    private final Bundle mediationExtras;
    private final int childDirected;
    private final int underAge;
    private final String maxAdContentRating;

    public MediationAdConfiguration(Bundle mediationExtras, int childDirected, int underAge, String maxAdContentRating) {
        this.mediationExtras = mediationExtras;
        this.childDirected = childDirected;
        this.underAge = underAge;
        this.maxAdContentRating = maxAdContentRating;
    }

    public int taggedForChildDirectedTreatment() {
        return childDirected;
    }

    public int taggedForUnderAgeTreatment() {
        return underAge;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
