package app.common;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks report properties: every key is non-empty and every value is a string, number, boolean,
 * date, JSON array or JSON object.
 */
public class JsonValidator {

    public static boolean isValid(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null || key.isEmpty()) {
                Logger2.logError("JsonValidator", "empty property key");
                return false;
            }
            Object value = properties.opt(key);
            if (!(value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Date || value instanceof JSONArray || value instanceof JSONObject)) {
                Logger2.logError("JsonValidator", "bad value of property " + key + ": " + value);
                return false;
            }
        }
        return true;
    }
}
