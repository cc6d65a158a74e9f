/*
 * Lazily loads one value from SharedPreferences delivered as a Future, keeps it in memory, and
 * writes changes back. getValue reads storage only while the cached value is null, going through
 * load, while setValue updates the cache and then calls writeTo. Subclasses override load, writeTo
 * and createDefault for non-string types, because the defaults treat the value as a String.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

abstract class PreferenceCache<T> {
    private final Future<SharedPreferences> prefsFuture;
    final String prefKey;
    protected T mValue;

    PreferenceCache (Future<SharedPreferences> storedPreferences, String prefKey) {
        this.prefsFuture = storedPreferences;
        this.prefKey = prefKey;
    }

    void load(SharedPreferences storedPreferences) {
        String stored = storedPreferences.getString(prefKey, null);
        if (stored == null) {
            setValue(createDefault());
        } else {
            // This unchecked cast holds only when T is String, as it is for the subclasses that
            // keep this load.
            mValue = (T) stored;
        }
    }

    T createDefault () {
        return null;
    }

    public void setValue(T object) {
        mValue = object;

        // Locking on the Future keeps this write and the lazy load in getValue from interleaving
        // across threads.
        synchronized (prefsFuture) {
            SharedPreferences.Editor editor = openEditor();
            writeTo(editor, mValue);
        }
    }

    void writeTo(SharedPreferences.Editor editor, T object) {
        editor.putString(prefKey, (String) object);
        editor.apply();
    }

    private SharedPreferences.Editor openEditor() {
        SharedPreferences prefs = null;
        try {
            prefs = prefsFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return prefs.edit();
    }

    public T getValue() {
        // If load leaves mValue null, as with a stored null and a null default, each call reads
        // storage again.
        if (mValue == null) {
            synchronized (prefsFuture) {
                SharedPreferences storedPreferences = null;
                try {
                    storedPreferences = prefsFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                load(storedPreferences);
            }
        }
        return mValue;
    }

}
