/*
 * Each track call builds a JSON event and appends it to a queue that drops its oldest entries past
 * 1000. A flush trigger or the repeating timer then runs send on the worker executor. send takes
 * events of one type at a time, up to the agent's bulk size, and removes them only after post
 * succeeds. The queue can be copied to SharedPreferences on pause, and start puts that copy back
 * in front of the queue. Call start after create; without it, nothing is restored and no timer
 * runs.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.common.common.workmanager.ThreadPoolFacade;
import com.common.newstatistic.utils.RemoteService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.common.JsonDateConverter;
import app.common.Logger2;
import util.DateFormats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues events and sends them through the RemoteService in reports of at most the agent's bulk
 * size: when the queue reaches the policy's bulk size, every policy interval, on flush and when a
 * session is paused or resumed. A report the server does not take stays queued for the next try.
 */
public class NDAnalyticsSDK {
    private static final String TAG = "NDStatistic.NDAnalyticsSDK";
    private static final String SAVED_KEY = "pending_events";
    /**
     * When the queue grows past this, the oldest events are dropped first.
     */
    private static final int MAX_QUEUED = 1000;

    /**
     * When policy is null, the config's cache count and cache timeout are used instead.
     */
    public interface SendPolicy {
        int getBulkSize();

        int getIntervalMillis();
    }

    private final NDConfig config;
    private final RemoteService remoteService;
    private final SendPolicy policy;
    private final ScheduledExecutorService worker;
    /**
     * Guarded by its own lock, because caller threads add to it and the worker removes from it.
     */
    private final LinkedList<JSONObject> queue = new LinkedList<>();
    /**
     * One start time per event name; calling beginSession again for the same name restarts it.
     */
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * True while SharedPreferences hold a copy of the queue. send then re-saves after each sent
     * batch, so the copy drops the events already sent.
     */
    private volatile boolean saved;

    private NDAnalyticsSDK(NDConfig config, RemoteService remoteService, SendPolicy policy) {
        this.config = config;
        this.remoteService = remoteService;
        this.policy = policy;
        this.worker = ThreadPoolFacade.createScheduledExecutor("NDStatistic");
    }

    static NDAnalyticsSDK create(NDConfig config, RemoteService remoteService, SendPolicy policy) {
        return new NDAnalyticsSDK(config, remoteService, policy);
    }

    /**
     * Takes back the events a paused session saved and starts the interval timer.
     */
    void start() {
        // restore puts the saved events in front of the queue; the timer's first send comes at
        // least one interval later.
        worker.execute(this::restore);
        scheduleTick();
    }

    /**
     * The next event of this name gets "_duration", the milliseconds since this call.
     */
    void beginSession(String timedEventName) {
        synchronized (timedEvents) {
            // elapsedRealtime does not change when the wall clock is set, so durations stay
            // correct.
            timedEvents.put(timedEventName, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Saves the queue, so it outlives the process, and sends it.
     */
    void pauseSession() {
        // save runs on the calling thread and commits synchronously, so the copy is written before
        // the send is queued.
        save();
        flush();
    }

    void resumeSession() {
        flush();
    }

    void flush() {
        worker.execute(this::send);
    }

    void trackEvent(String eventName, JSONObject properties, boolean useForce) {
        record(null, eventName, properties, null, useForce);
    }

    void trackEventAt(String eventName, JSONObject properties, Date date, boolean useForce) {
        record(null, eventName, properties, date, useForce);
    }

    void trackTypedEvent(String type, String eventName, JSONObject properties, boolean useForce) {
        record(type, eventName, properties, null, useForce);
    }

    private void record(String type, String eventName, JSONObject properties, Date date, boolean useForce) {
        // Events are dropped rather than held while upload is disabled.
        if (!config.isUploadEnabled()) {
            Logger2.logInfo(TAG, "upload disabled, event dropped: " + eventName);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            JSONObject props = new JSONObject();
            if (properties != null) {
                // The properties are copied, so adding "_duration" never changes the caller's
                // object.
                JsonDateConverter.copyJson(properties, props);
            }
            Long begin;
            synchronized (timedEvents) {
                // Removing the start time means only the next event of that name gets a duration.
                // A "_duration" the caller supplies is kept, but the timer is still used up.
                begin = timedEvents.remove(eventName);
            }
            if (begin != null && !props.has("_duration")) {
                props.put("_duration", SystemClock.elapsedRealtime() - begin);
            }
            event.put("_event_id", eventName);
            if (type != null) {
                event.put("_event_type", type);
            }
            event.put("_uuid", UUID.randomUUID().toString());
            event.put("_session_id", sessionId);
            DateFormat format = DateFormats.getDateTimeFormat();
            format.setTimeZone(config.getTimeZone());
            // Formatted in the config's time zone, using the given date or the current time.
            event.put("_user_time", format.format(date != null ? date : new Date()));
            // Calibrated server clock, 0 while unknown.
            long serverTime = StatisticsAgent.getInstance().getDuration();
            // Only events stamped now get "_server_time"; events with an explicit date never do.
            if (date == null && serverTime > 0) {
                event.put("_server_time", serverTime);
            }
            event.put("properties", props);
        } catch (JSONException e) {
            Logger2.logException(TAG, "event dropped: " + eventName, e);
            return;
        }
        Logger2.logInfo(TAG, "queued " + event);
        int size;
        synchronized (queue) {
            queue.add(event);
            // For example, with 1000 queued, adding one removes the oldest, so the size stays at
            // 1000.
            while (queue.size() > MAX_QUEUED) {
                queue.removeFirst();
            }
            size = queue.size();
        }
        int bulkSize = policy != null ? policy.getBulkSize() : config.getCacheCount();
        // For example, with a bulk size of 20, the 20th queued event triggers a flush. useForce
        // flushes at any size.
        if (useForce || size >= bulkSize) {
            flush();
        }
    }

    private void scheduleTick() {
        int interval = policy != null ? policy.getIntervalMillis() : config.getCacheTimeout();
        // The next tick is scheduled in finally, so an exception in send does not stop the timer.
        // Intervals under 1000 ms, including 0, become 1000.
        worker.schedule(() -> {
            try {
                send();
            } finally {
                scheduleTick();
            }
        }, Math.max(interval, 1000), TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the worker. Events wait while collection is stopped (until the agent's applyConfig)
     * or the network is down or not allowed.
     */
    private void send() {
        if (!config.isCollecting()) {
            return;
        }
        DeviceInfoProvider2 device = DeviceInfoProvider2.getInstance(config.appContext);
        if (!device.isNetworkConnected() || !config.isNetworkAllowed(device.getNetworkType())) {
            return;
        }
        // The per-report limit comes from the agent, with a minimum of 1.
        int max = Math.max(1, StatisticsAgent.getInstance().bulkSizeOrDefault());
        while (true) {
            // One report holds events of one type only: typed ADS events go out under "ads".
            List<JSONObject> batch = new ArrayList<>();
            String type = null;
            synchronized (queue) {
                // The first event sets the type; optString gives "" for untyped events, so those
                // form one group. For example, the queue [A "", B "ADS", C ""] sends A and C
                // first, then B on the next pass of the loop.
                for (JSONObject event : queue) {
                    String eventType = event.optString("_event_type");
                    if (type == null) {
                        type = eventType;
                    } else if (!type.equals(eventType)) {
                        continue;
                    }
                    batch.add(event);
                    if (batch.size() >= max) {
                        break;
                    }
                }
            }
            // Stops when the queue is empty or a post fails; a failed batch stays queued in place.
            if (batch.isEmpty() || !post(batch, type)) {
                return;
            }
            synchronized (queue) {
                // Removes these same objects. Events queued meanwhile are kept.
                queue.removeAll(batch);
            }
            if (saved) {
                save();
            }
        }
    }

    private boolean post(List<JSONObject> batch, String type) {
        try {
            JSONObject report = new JSONObject();
            JSONObject common = StatisticsAgent.getInstance().currentProperties();
            report.put("common", common != null ? common : new JSONObject());
            report.put("events", new JSONArray(batch));
            // "ADS" events go out as "ads" and all other types as "event"; the third argument is
            // true for any non-empty type.
            String bizName = "ADS".equals(type) ? "ads" : "event";
            // A normal return counts as sent; any exception counts as failure.
            remoteService.sendRequest(config.getBaseUrl(), report.toString(), !type.isEmpty(),
                    config.getSslSocketFactory(), bizName);
            Logger2.logInfo(TAG, "sent " + batch.size() + " events");
            return true;
        } catch (Exception e) {
            Logger2.logWarning(TAG, "send failed, " + batch.size() + " events kept: " + e);
            return false;
        }
    }

    private SharedPreferences prefs() {
        // One preferences file per app key, so each configuration keeps its own saved queue.
        return config.appContext.getSharedPreferences("nds_events_" + config.appKey, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so a save from pauseSession and one from the worker cannot interleave their
     * writes.
     */
    private synchronized void save() {
        JSONArray events;
        synchronized (queue) {
            events = new JSONArray(queue);
        }
        // An empty queue removes the key instead of storing an empty array.
        saved = events.length() > 0;
        if (saved) {
            prefs().edit().putString(SAVED_KEY, events.toString()).commit();
        } else {
            prefs().edit().remove(SAVED_KEY).commit();
        }
    }

    private void restore() {
        String events = prefs().getString(SAVED_KEY, null);
        if (events == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(events);
            synchronized (queue) {
                // Adding from the last element backwards with addFirst keeps the saved order ahead
                // of newer events. For example, saved [x, y] and queue [z] give [x, y, z].
                for (int i = array.length() - 1; i >= 0; i--) {
                    queue.addFirst(array.getJSONObject(i));
                }
            }
            saved = true;
            Logger2.logInfo(TAG, "restored " + array.length() + " saved events");
        } catch (JSONException e) {
            // Saved text that cannot be parsed is discarded.
            prefs().edit().remove(SAVED_KEY).apply();
        }
    }
}
