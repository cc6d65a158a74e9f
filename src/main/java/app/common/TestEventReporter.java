/*
 * Writes eventName under testType in the caller's own JSON object and records that object as a
 * testEvent; on JSONException nothing is recorded.
 */
package app.common;

import com.common.newstatistic.StatisticsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TestEventReporter {
    public static void reportTestEvent(String eventName, JSONObject eventData) {
        try {
            eventData.put("testType", eventName);
            StatisticsAgent.getInstance().recordEvent("testEvent", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
