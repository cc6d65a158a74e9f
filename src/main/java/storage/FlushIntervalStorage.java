/*
 * Persists an integer interval and caches it in memory, falling back to a default given at
 * construction when no value is stored.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FlushIntervalStorage extends PreferenceCache<Integer> {
    private static final String PREF_KEY = "flushInterval";

    /**
     * load returns this value for an absent key, and it is not written back.
     */
    private final int defaultValue;

    public FlushIntervalStorage(Future<SharedPreferences> loadSharedPrefs, int defaultFlushInterval) {
        super(loadSharedPrefs, PREF_KEY);
        this.defaultValue = defaultFlushInterval;
    }

    @Override
    void load(SharedPreferences storedPreferences) {
        mValue = storedPreferences.getInt(prefKey, defaultValue);
    }

    @Override
    void writeTo(SharedPreferences.Editor editor, Integer object) {
        editor.putInt(prefKey, object);
        editor.apply();
    }
}
