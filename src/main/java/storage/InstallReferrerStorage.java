/*
 * Caches an install referrer string under a fixed preferences key, using the base class's string
 * load and write unchanged.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class InstallReferrerStorage extends PreferenceCache<String> {
    public static final String REFFERER_PREF_KEY = "StorageInstallReferreString";

    public InstallReferrerStorage(Future<SharedPreferences> storedPreferences) {
        super (storedPreferences, REFFERER_PREF_KEY);
    }
}
