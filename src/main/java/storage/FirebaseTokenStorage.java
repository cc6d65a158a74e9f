/*
 * Caches a string token in shared preferences under a fixed key, using the base class's string
 * load and write unchanged.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FirebaseTokenStorage extends PreferenceCache<String> {
    public static final String FIREBASE_TOKEN_PREF_KEY = "StorageFirebaseMessageToken";

    public FirebaseTokenStorage(Future<SharedPreferences> storedPreferences) {
        super (storedPreferences, FIREBASE_TOKEN_PREF_KEY);
    }
}
