package com.jh.configmanager;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's ad configuration, the asset {@value #ADZ_CONFIG_FILE}: the app id and the
 * placements ("adzs") with their networks.
 */
public class AdzConfigManager {
    public static final String ADZ_CONFIG_FILE = "adz_config.json";

    /** The whole file, or null when it is missing or not JSON. */
    public static JsonObject readAdzConfig(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ADZ_CONFIG_FILE)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The ad config's app id ("" when none). */
    public static String getAdzConfigAppId(Context context) {
        JsonObject config = readAdzConfig(context);
        return config != null && config.has("appId") ? config.get("appId").getAsString() : "";
    }
}
