package com.common.apm.bean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One APM event: its name, the crash type and stack for crash and error events, and its fields.
 */
public class EventBean {

    private final String eventName;
    private final int crashType;
    private final String crashStack;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public EventBean(String eventName, int crashType, String crashStack) {
        this.eventName = eventName;
        this.crashType = crashType;
        this.crashStack = crashStack;
    }

    public String getEventName() {
        return eventName;
    }

    public int getCrashType() {
        return crashType;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /** A null map adds nothing. */
    public void putAll(Map<String, ?> values) {
        if (values != null) {
            fields.putAll(values);
        }
    }

    /** The fields as a JSON object. */
    public String fieldsToString() {
        return new JSONObject(fields).toString();
    }
}
