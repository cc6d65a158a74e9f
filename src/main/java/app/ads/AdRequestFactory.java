/*
 * Builds an AdMob ad request from a mediation ad configuration. Before building it, the
 * configuration's child-directed, under-age and maximum-content-rating tags are copied into the
 * global MobileAds request configuration. getInstance creates one shared factory on first use,
 * inside a lock.
 */
package app.ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;

public class AdRequestFactory {

    private static AdRequestFactory instance;
    private static final Object lock = new Object();

    public static AdRequestFactory getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AdRequestFactory();
            }
        }
        return instance;
    }

    public AdRequest buildAdRequest(MediationAdConfiguration mediationAdConfiguration) {
        // Starting from the current global configuration keeps any settings that the three calls
        // below do not overwrite.
        RequestConfiguration.Builder configuration = MobileAds.getRequestConfiguration().toBuilder();
        configuration.setTagForChildDirectedTreatment(mediationAdConfiguration.taggedForChildDirectedTreatment());
        configuration.setTagForUnderAgeOfConsent(mediationAdConfiguration.taggedForUnderAgeTreatment());
        configuration.setMaxAdContentRating(mediationAdConfiguration.getMaxAdContentRating());
        // This replaces process-wide settings, so later ad requests also carry these tags until
        // something sets them again.
        MobileAds.setRequestConfiguration(configuration.build());

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // The mediation extras bundle travels with the request as network extras keyed to the
        // AdMob adapter.
        adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, mediationAdConfiguration.getMediationExtras());
        return adBuilder.build();
    }
}
