/*
 * Keeps one store object per tag in a static map, each opening its private SharedPreferences file,
 * named after the tag, only on first use. init supplies the StoreConfig, whose Context and debug
 * log are consulted at that first open; without a config the application from AppContext is used.
 * Reads catch a ClassCastException and fall back to the default when the key holds another type,
 * and writes go through apply. Parcelables are kept as Base64 text of their parcel and rebuilt
 * through the class's CREATOR field.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.common.common.AppContext;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value stores, one SharedPreferences file per tag.
 */
public class CMStore {
    /**
     * Read only when a store first opens its file, so init must run before that for its context
     * and logging to take effect.
     */
    private static StoreConfig config;
    private static final Map<String, CMStore> stores = new ConcurrentHashMap<>();

    protected final String tag;
    /**
     * Null until prefs() first runs; volatile so other threads see the opened instance.
     */
    private volatile SharedPreferences prefs;

    protected CMStore(String tag) {
        this.tag = tag;
    }

    public static void init(Context context, StoreConfig storeConfig) {
        config = storeConfig;
    }

    public static CMStore forTag(String tag) {
        return getStore(tag);
    }

    /** The store of that tag. */
    public static UserInfoStore getStore(String tag) {
        // Lock-free fast path; the lock and second lookup below make two threads asking for the
        // same new tag share one instance.
        CMStore store = stores.get(tag);
        if (store == null) {
            synchronized (stores) {
                store = stores.get(tag);
                if (store == null) {
                    store = new UserInfoStore(tag);
                    stores.put(tag, store);
                }
            }
        }
        // The cast holds because getStore puts only UserInfoStore objects into the map.
        return (UserInfoStore) store;
    }

    protected SharedPreferences prefs() {
        if (prefs == null) {
            // Falls back to the application when there is no config or it gives no context.
            Context context = config != null && config.getContext() != null ? config.getContext() : AppContext.getApplication();
            prefs = context.getApplicationContext().getSharedPreferences(tag, Context.MODE_PRIVATE);
            if (config != null && config.isDebugMode()) {
                config.log("COM-CMStore", "open store " + tag);
            }
        }
        return prefs;
    }

    public void clear() {
        prefs().edit().clear().apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * A key written with another type yields the default, e.g. after putString("n", "5"),
     * getInt("n", 7) returns 7.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean getBool(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long getLongValue(String key) {
        return getLong(key, 0L);
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return prefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public float getFloatValue(String key) {
        return getFloat(key, 0f);
    }

    public String getString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getStringValue(String key) {
        return getString(key, "");
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            return prefs().getStringSet(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * apply updates the in-memory map at once and writes the file later, so a read right after
     * sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    /** Stored as the Base64 text of the object's parcel. */
    public void putParcelable(String key, Parcelable value) {
        // A null value deletes the key, so getParcelable then returns null.
        if (value == null) {
            remove(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        // A missing key gives null text and so a null object.
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is reset before the object is read
            // back.
            parcel.setDataPosition(0);
            // Fetched by reflection from the class's public static CREATOR; a missing field, bad
            // Base64 or failed read all end in the catch and give null.
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
