/*
 * Routes analytics events, user properties, consent and push-message handling to a
 * FirebaseProvider and an FCMProvider obtained from the service locator. The FirebaseProvider is
 * looked up lazily and cached in a static field once a lookup returns non-null; a null result is
 * retried on the next call. The FCMProvider is looked up fresh on every call and never cached.
 * Every public method returns silently when its provider is missing. All event methods except
 * logEventMap build or pass a Bundle and end in logEventBundle.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

/**
 * Firebase统计辅助类
 */
public class FirebaseHelper {
    /**
     * Stays null until the service locator first returns a provider, so a missing provider is
     * looked up again on each call.
     */
    private static FirebaseProvider firebaseProvider;

    public static void initFirebase(Context context) {
        // This local shadows the static field and always holds the result of getFirebaseProvider.
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider == null) {
            return;
        }
        firebaseProvider.initAnalytics(context);
    }

    /**
     * Sends an empty Bundle instead of null, so the provider always receives a Bundle object.
     */
    public static void logEvent(String eventName) {
        logEventBundle(eventName, new Bundle());
    }

    private static FirebaseProvider getFirebaseProvider() {
        if (firebaseProvider == null) {
            firebaseProvider = locator.ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        }
        return firebaseProvider;
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider == null) {
            return;
        }

        firebaseProvider.setUserProperty(key, value);
    }
    public static void setDmaConsent() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider == null) {
            return;
        }
        firebaseProvider.setDMAConsent();
    }

    /**
     * The FCM provider is not cached, so each call does a fresh service locator lookup.
     */
    public static void initFcm() {
        FCMProvider fcmProvider = locator.ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (fcmProvider == null) {
            return;
        }

        fcmProvider.fcmInit();
    }


    /**
     * The map goes to the provider unchanged; unlike logAdImpression, no keys are added.
     */
    public static void logEventMap(String eventName,Map<String,Object > map) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider == null) {
            return;
        }
        firebaseProvider.onEventMap(eventName, map);
    }

    /**
     * revenue goes out as the double "value", with currency always "USD". adPlatform is sent as a
     * string under "ad_platform", and precisionType stays an int.
     */
    public static void logAdImpression(String eventName, float revenue, int adPlatform, String adFormat, String adSource, int precisionType) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "USD");
        logEventBundle(eventName, bundle);
    }


    /**
     * A bundle that the provider rejects as not being an FCM bundle is dropped without calling
     * receiveMessageFromBundle.
     */
    public static void handleFcmMessage(Bundle bundle) {
        FCMProvider fcmProvider = locator.ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (fcmProvider == null) {
            return;
        }
        if (!fcmProvider.isValidFCMBundle(bundle)) {
            return;
        }
        fcmProvider.receiveMessageFromBundle(bundle);
    }

    public static void logEventBundle(String eventName, Bundle bundle) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider == null) {
            return;
        }
        firebaseProvider.onEventBundle(eventName, bundle);
    }

}
