/*
 * Keeps one shared set of launch parameters: the raw launch text and a map of key-value
 * parameters. setGlobeIntent turns an Intent into text, stores it, and merges its query pairs into
 * the map. The game reads and writes the same map through the getters and setters. saveParamMap
 * and restoreParamMap move the map through SharedPreferences as Gson JSON. Every method that
 * touches the fields is synchronized on the instance, except the Intent overload, which only
 * builds text and passes it on.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters handed to the app from outside (the launch intent / URL, "globe intent") and global
 * key-value parameters the game sets; the map can be saved and restored.
 */
public class GlobalParams {
    private static final String KEY_PARAM_MAP = "G_PARAM_MAP";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GlobalParams INSTANCE = new GlobalParams();

    private String globeIntent = "";
    /**
     * Merged into, never replaced: only init clears it, and later intents add or overwrite keys.
     * Values parsed from URLs are Strings; setParamValue and restoreParamMap may store other
     * types.
     */
    private final Map<String, Object> paramMap = new HashMap<>();

    public static GlobalParams getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        globeIntent = "";
        paramMap.clear();
    }

    public String getGlobeIntent() {
        return globeIntent;
    }

    /** The intent's data URI, or else its extras as "key=value&..." text. */
    public void setGlobeIntent(Intent intent) {
        // A null intent leaves both the text and the map unchanged.
        if (intent == null) {
            return;
        }
        String value = intent.getDataString();
        // Extras are used only when there is no data URI. For example, extras {a: 1, b: "x y"}
        // become "a=1&b=x%20y". Keys are not encoded, and the pair order follows the Bundle's
        // keySet.
        if (TextUtils.isEmpty(value) && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            StringBuilder sb = new StringBuilder();
            for (String key : extras.keySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(key).append('=')
                        .append(Uri.encode(String.valueOf(extras.get(key))));
            }
            value = sb.toString();
        }
        // Goes through the String overload so the text is stored and parsed under the lock.
        setGlobeIntent(value);
    }

    public synchronized void setGlobeIntent(String value) {
        globeIntent = value == null ? "" : value;
        // Keys already in the map that are absent from this text are kept.
        paramMap.putAll(getUrlParams(globeIntent));
    }

    public void handleIntent(Intent intent) {
        setGlobeIntent(intent);
    }

    public void setGlobalParam(String value) {
        setGlobeIntent(value);
    }

    /** The query of a URL (or plain "a=1&b=2" text) as a map. */
    public Map<String, Object> getUrlParams(String url) {
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key, such as "flag" or "=v". "k=" still gives k
            // mapped to "".
            if (eq <= 0) {
                continue;
            }
            // A malformed percent escape makes URLDecoder throw; only that pair is dropped.
            try {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /** The parameter's value read as URL parameters. */
    public Map<String, Object> getSessionData(String key) {
        // A missing key reads as "", which yields an empty map.
        return getUrlParams(getParamValue(key));
    }

    public String getSessionToken() {
        return getParamValue("token");
    }

    /**
     * Returns the field itself, so changes made through it go into the parameters outside this
     * lock.
     */
    public synchronized Map<String, Object> getParamMap() {
        return paramMap;
    }

    public synchronized Object getParamObject(String key) {
        return paramMap.get(key);
    }

    public synchronized String getParamValue(String key) {
        Object value = paramMap.get(key);
        // A missing key and a null value both read as "".
        return value == null ? "" : String.valueOf(value);
    }

    public synchronized void setParamValue(String key, Object value) {
        paramMap.put(key, value);
    }

    public synchronized void removeParam(String key) {
        paramMap.remove(key);
    }

    public synchronized void saveParamMap(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, KEY_PARAM_MAP, new Gson().toJson(paramMap));
    }

    public synchronized void restoreParamMap(Context context) {
        String json = SharedPreferencesUtil.getInstance().getString(context, KEY_PARAM_MAP, "");
        // With nothing saved, the current map is left as it is.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Map<String, Object> saved = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (saved != null) {
                // Saved entries overwrite current ones with the same key and leave other keys in
                // place.
                for (Map.Entry<String, Object> entry : saved.entrySet()) {
                    paramMap.put(entry.getKey(), restoreNumber(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Gson reads every JSON number as Double; whole numbers are given back as Integer or Long. */
    private static Object restoreNumber(Object value) {
        // For example, 42.0 becomes Integer 42, 3.0E9 becomes Long 3000000000, and 2.5 stays a
        // Double. NaN fails the rint test and stays a Double.
        if (value instanceof Double) {
            double d = (Double) value;
            if (!Double.isInfinite(d) && d == Math.rint(d)) {
                if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                    return (int) d;
                }
                if (d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                    return (long) d;
                }
            }
        }
        return value;
    }

    /** Saved when the app exits. */
    public void saveData(Context context) {
        // Same as saveParamMap.
        saveParamMap(context);
    }
}
