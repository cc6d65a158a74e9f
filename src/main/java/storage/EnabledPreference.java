/*
 * Persists a boolean flag under a fixed key and caches it through PreferenceCache, reading a
 * missing entry as true.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class EnabledPreference extends PreferenceCache<Boolean> {
    public EnabledPreference(Future<SharedPreferences> preferences) {
        super(preferences, "NDS_SP_E_F");
    }


    @Override
    protected void load(SharedPreferences storedPreferences) {

        // A missing entry is not written back, unlike the base string load.
        mValue = storedPreferences.getBoolean(prefKey, true);
    }

    @Override
    protected void writeTo(SharedPreferences.Editor editor, Boolean object) {
        editor.putBoolean(prefKey, object);
        editor.apply();
    }
}
