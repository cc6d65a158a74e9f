/*
 * Acts as a singleton facade over CMStore. Methods without a tag go to the store named by
 * SP_FILE_NAME, and the WithTag methods go to the store for the tag the caller passes. Every call
 * resolves the store again through CMStore.forTag rather than caching it. The Context overloads
 * are deprecated, never use their context, and delegate to the matching overloads without one.
 * init can change the default store name, so it must run before any access to the default store
 * for that access to reach the intended store.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.common.common.StringDecoder;

import com.common.common.AppType;
import com.common.common.store.CMStore;

import java.util.Set;

/**
 * @classDesc 功能描述:SharedPreferences存取数据简易封装类
 */
@Keep
public class SharedPreferencesUtil {
    public static final String TAG = "COM-SharedPreferencesUtil";
    // SharedPreferences 文件名
    private static String SP_FILE_NAME = "APP_PARAM";
    private static SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    /**
     * Only AppType.SDK changes the default store; every other type keeps the initial name.
     */
    public void init(AppType appType) {
        if (AppType.SDK.equals(appType)) {
            // After this, every method without a tag resolves CMStore.forTag with the new name.
            SP_FILE_NAME = StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * A null or empty tag returns without clearing anything.
     */
    public void clearWithTag(String tag) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        CMStore.forTag(tag).clear();
    }

    /** @deprecated */
    @Deprecated
    public boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        // ctx is unused; the result is the same as getBoolean(key, defaultValue).
        return getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return CMStore.forTag(SP_FILE_NAME).getBoolean(key, defaultValue);
    }

    public boolean getBooleanWithTag(String tag, String key) {
        // The two-argument WithTag getters have no default parameter; the result for a missing key
        // is whatever CMStore's getBool, getFloatValue, getIntValue, getLongValue or
        // getStringValue returns.
        return CMStore.forTag(tag).getBool(key);
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defaultValue) {
        return CMStore.forTag(tag).getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        // null is passed as the default, so callers must be ready for a null set.
        return CMStore.forTag(SP_FILE_NAME).getStringSet(key, null);
    }

    public Set<String> getStringSetWithTag(String tag, String key) {
        return CMStore.forTag(tag).getStringSet(key, null);
    }

    /** @deprecated */
    @Deprecated
    public float getFloat(Context context, String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return CMStore.forTag(SP_FILE_NAME).getFloat(key, defaultValue);
    }

    public float getFloatWithTag(String tag, String key) {
        return CMStore.forTag(tag).getFloatValue(key);
    }

    public float getFloatWithTag(String tag, String key, float defaultValue) {
        return CMStore.forTag(tag).getFloat(key, defaultValue);
    }

    /** @deprecated */
    @Deprecated
    public int getInt(Context context, String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return CMStore.forTag(SP_FILE_NAME).getInt(key, defaultValue);
    }

    public int getIntWithTag(String tag, String key) {
        return CMStore.forTag(tag).getIntValue(key);
    }

    public int getIntWithTag(String tag, String key, int defaultValue) {
        return CMStore.forTag(tag).getInt(key, defaultValue);
    }

    /** @deprecated */
    @Deprecated
    public long getLong(Context context, String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return CMStore.forTag(SP_FILE_NAME).getLong(key, defaultValue);
    }

    public long getLongWithTag(String tag, String key) {
        return CMStore.forTag(tag).getLongValue(key);
    }

    public long getLongWithTag(String tag, String key, long defaultValue) {
        return CMStore.forTag(tag).getLong(key, defaultValue);
    }

    /** @deprecated */
    @Deprecated
    public String getString(Context context, String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return CMStore.forTag(SP_FILE_NAME).getString(key, defaultValue);
    }

    public String getStringWithTag(String tag, String key) {
        return CMStore.forTag(tag).getStringValue(key);
    }

    public String getStringWithTag(String tag, String key, String defaultValue) {
        return CMStore.forTag(tag).getString(key, defaultValue);
    }

    /**
     * Removes from the tagged store only; the default store is untouched.
     */
    public void removeWithTag(String tag, String key) {
        CMStore.forTag(tag).remove(key);
    }

    /** @deprecated */
    @Deprecated
    public void removeSharePrefParam(Context context, String key) {
        removeSharePrefParam(key);
    }

    /**
     * Removes from the default store named by SP_FILE_NAME.
     */
    public void removeSharePrefParam(String key) {
        CMStore.forTag(SP_FILE_NAME).remove(key);
    }

    /** @deprecated */
    @Deprecated
    public void setBoolean(Context context, String key, boolean value) {
        setBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        CMStore.forTag(SP_FILE_NAME).putBoolean(key, value);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        CMStore.forTag(tag).putBoolean(key, value);
    }

    /** @deprecated */
    @Deprecated
    public void setFloat(Context context, String key, float value) {
        setFloat(key, value);
    }

    public void setFloat(String key, float value) {
        CMStore.forTag(SP_FILE_NAME).putFloat(key, value);
    }

    public void setFloatWithTag(String tag, String key, float value) {
        CMStore.forTag(tag).putFloat(key, value);
    }

    /** @deprecated */
    @Deprecated
    public void setInt(Context context, String key, int value) {
        setInt(key, value);
    }

    public void setInt(String key, int value) {
        CMStore.forTag(SP_FILE_NAME).putInt(key, value);
    }

    public void setIntWithTag(String tag, String key, int value) {
        CMStore.forTag(tag).putInt(key, value);
    }

    /** @deprecated */
    @Deprecated
    public void setLong(Context context, String key, long value) {
        setLong(key, value);
    }

    public void setLong(String key, long value) {
        CMStore.forTag(SP_FILE_NAME).putLong(key, value);
    }

    public void setLongWithTag(String tag, String key, long value) {
        CMStore.forTag(tag).putLong(key, value);
    }

    /** @deprecated */
    @Deprecated
    public void setString(Context context, String key, String value) {
        setString(key, value);
    }

    public void setString(String key, String value) {
        CMStore.forTag(SP_FILE_NAME).putString(key, value);
    }

    /**
     * The set is handed to CMStore as given.
     */
    public void setStringSet(String key, Set<String> value) {
        CMStore.forTag(SP_FILE_NAME).putStringSet(key, value);
    }

    public void setStringSetWithTag(String tag, String key, Set<String> value) {
        CMStore.forTag(tag).putStringSet(key, value);
    }

    public void setStringWithTag(String tag, String key, String value) {
        CMStore.forTag(tag).putString(key, value);
    }

    /**
     * clazz is passed so that CMStore can return the value as type T.
     */
    public <T extends Parcelable> T getParcelableWithTag(String tag, String key, Class<T> clazz) {
        return CMStore.forTag(tag).getParcelable(key, clazz);
    }

    public void setParcelableWithTag(String tag, String key, Parcelable value) {
        CMStore.forTag(tag).putParcelable(key, value);
    }
}
