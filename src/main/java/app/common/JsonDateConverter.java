/*
 * Copies every top-level entry of one JSON object into another. Date values, and Date elements of
 * an array held directly under a key, become strings from the shared DateFormats formatter; every
 * other value is put as is.
 */
package app.common;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateFormats;

public class JsonDateConverter {
    public static void copyJson(JSONObject src, JSONObject dest) throws JSONException {
        Iterator keys = src.keys();

        // The outer loop runs once and returns when the keys run out, so it adds no repetition.
        while(true) {
            while(keys.hasNext()) {
                String key = (String)keys.next();
                Object value = src.get(key);
                if (value instanceof Date) {
                    dest.put(key, DateFormats.getDateFormat().format((Date)value));
                } else if (value instanceof JSONArray) {
                    // Only this one level is converted: a Date inside an array or object nested in
                    // this array is copied as is.
                    JSONArray newArray = new JSONArray();
                    JSONArray oldArray = (JSONArray)value;

                    for(int i = 0; i < oldArray.length(); ++i) {
                        Object obj = oldArray.get(i);
                        if (obj instanceof Date) {
                            newArray.put(DateFormats.getDateFormat().format((Date)obj));
                        } else {
                            newArray.put(obj);
                        }
                    }

                    dest.put(key, newArray);
                } else {
                    dest.put(key, value);
                }
            }

            return;
        }
    }
}
