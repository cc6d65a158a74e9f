/*
 * Gson type token for a map of string keys to string values, used to parse submit responses into
 * such a map.
 */
package com.common.activity;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapStringTypeToken extends TypeToken<Map<String, String>> {
    final BaseFeedbackActivity activity;

    MapStringTypeToken(BaseFeedbackActivity activity) {
        this.activity = activity;
    }
}
