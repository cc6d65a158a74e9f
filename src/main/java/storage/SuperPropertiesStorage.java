/*
 * Stores a JSON object as its string form under one key and parses it back on load.
 */
package storage;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesStorage extends PreferenceCache<JSONObject> {
    private static final String PREF_KEY = "superProperties";

    public SuperPropertiesStorage(Future<SharedPreferences> prefsFuture) {
        super(prefsFuture, PREF_KEY);
    }

    @Override
    void load(SharedPreferences storedPreferences) {
        String props = storedPreferences.getString(prefKey, null);
        // With nothing stored, an empty JSONObject is both cached and written back, so later loads
        // find "{}".
        if (props == null) {
            setValue(createDefault());
        } else {
            try {
                // If parsing fails, mValue stays null and the next getValue tries to parse again.
                mValue = new JSONObject(props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    JSONObject createDefault() {
        return new JSONObject();
    }

    @Override
    void writeTo(SharedPreferences.Editor editor, JSONObject object) {
        String props = null;

        // A null object is written as a null string.
        if (object != null) {
            props = object.toString();
        }

        editor.putString(prefKey, props);
        editor.apply();
    }
}
