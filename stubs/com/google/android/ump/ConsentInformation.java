/* Stand-in for Google UMP (com.google.android.ump): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's consent state, kept in the app's default preferences as the SDK keeps it. The region
 * is the device's country (its locale): a country of the EEA or the UK needs consent. The choice
 * made on the form is kept as the IAB TCF purpose consents. A request answers on the main thread
 * after the network latency of the setting {@code ump.latency.ms} (300 ms by default), or fails
 * with no network.
 */
public class ConsentInformation {
    static final String KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Context context;
    /** Set by a successful request: the device is in a region that needs consent. */
    private static final String KEY_REGION = "ump_standin_consent_region";
    private final Handler main = new Handler(Looper.getMainLooper());

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess, final OnConsentInfoUpdateFailureListener onFailure) {
        final boolean online = isOnline();
        final boolean region = !params.tagForUnderAgeOfConsent
                && CONSENT_COUNTRIES.contains(country(activity));
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    onFailure.onConsentInfoUpdateFailure(new FormError(FormError.INTERNET_ERROR, "No internet connection."));
                    return;
                }
                prefs().edit().putBoolean(KEY_REGION, region).apply();
                onSuccess.onConsentInfoUpdateSuccess();
            }
        }, Long.getLong("ump.latency.ms", 300L));
    }

    /** A consent form exists for this user (the region needs consent). */
    public boolean isConsentFormAvailable() {
        return prefs().getBoolean(KEY_REGION, false);
    }

    boolean isConsentRequired() {
        return isConsentFormAvailable() && !prefs().contains(KEY_PURPOSE_CONSENTS);
    }

    void saveChoice(boolean consent) {
        // One digit for each of the 11 TCF purposes.
        prefs().edit().putString(KEY_PURPOSE_CONSENTS, consent ? "11111111111" : "00000000000").apply();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String country(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry().toUpperCase(Locale.ENGLISH);
    }
}
