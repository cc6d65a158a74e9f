/*
 * Persists an integer bulk size and falls back to a caller-supplied default when nothing is
 * stored.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FlushBulkSizeStorage extends PreferenceCache<Integer> {
    private static final String PREF_KEY = "flushBulkSize";

    /**
     * Used only by load when the key is absent, and never written on its own.
     */
    private final int defaultValue;

    public FlushBulkSizeStorage(Future<SharedPreferences> loadSharedPrefs, int defaultFlushBulkSize) {
        super(loadSharedPrefs, PREF_KEY);
        this.defaultValue = defaultFlushBulkSize;
    }

    @Override
    void load(SharedPreferences storedPreferences) {
        mValue = storedPreferences.getInt(prefKey, defaultValue);
    }

    @Override
    void writeTo(SharedPreferences.Editor editor, Integer object) {
        // The cache is already updated by setValue before this asynchronous write.
        editor.putInt(prefKey, object);
        editor.apply();
    }
}
