package json;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class JsonParser2 {

    public static final Gson gson = new Gson();

    /**
     * Map to JSON text; nested JSONObject and JSONArray values stay JSON.
     */
    public static String toJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
