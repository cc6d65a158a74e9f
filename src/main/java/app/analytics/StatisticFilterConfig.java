/*
 * Holds a set of event names to filter, replaced as a whole from a JSON config value.
 * updateFromConfig accepts only a JSON primitive, turns full-width commas into ASCII commas and
 * splits on them; a null, non-primitive or empty value clears the list. isEventFiltered does an
 * exact, case-sensitive match against a snapshot of the current array.
 */
package app.analytics;

import android.text.TextUtils;

import com.common.common.utils.AppLog;
import com.google.gson.JsonElement;

public class StatisticFilterConfig {
    private static StatisticFilterConfig INSTANCE = new StatisticFilterConfig();
    /**
     * Always replaced as a whole array and never changed in place. Readers copy the reference
     * first, so an update during a lookup does not change the array being scanned.
     */
    private volatile String[] filterEvents;

    private StatisticFilterConfig() {
    }

    public static StatisticFilterConfig getInstance() {
        return INSTANCE;
    }

    public void updateFromConfig(JsonElement filterConfig) {
        AppLog.logInfo("StatisticFilterFromConfig", "eventFilter:" + filterConfig);
        if(filterConfig == null || !filterConfig.isJsonPrimitive()) {
            filterEvents = null;
            return;
        }
        String eventFilter = filterConfig.getAsString();
        if(!TextUtils.isEmpty(eventFilter)) {
            eventFilter = eventFilter.replace("\uff0c", ",");
            // Entries are not trimmed, so "a, b" yields "a" and " b", and only "a" matches
            // exactly.
            filterEvents = eventFilter.split(",");
        } else {
            filterEvents = null;
        }
    }

    /**
     * Returns false when no list is set. When a list is set, eventName must not be null, because
     * equals is called on it.
     */
    public boolean isEventFiltered(String eventName) {
        String[] events = filterEvents;
        if(events == null || events.length == 0) {
            return false;
        }
        for(int i = 0; i < events.length; i++) {
            if(eventName.equals(events[i])) {
                return true;
            }
        }
        return false;
    }

}
