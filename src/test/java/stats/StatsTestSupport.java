package stats;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.analytics.StatisticHelper;
import app.analytics.StatisticHelper2;
import config.OnlineConfig;
import stubserver.ConfigEndpoints;
import stubserver.StatsEndpoints;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/** Starts the app up to the game's activity and reads what the stats server received. */
abstract class StatsTestSupport {

    ActivityController<StartAct> launcher;
    ActivityController<GameAct> game;
    private final Map<String, String> servedBefore = new HashMap<>();

    /** The stats server takes reports again and the config server serves its own params again. */
    @After
    public void acceptReports() {
        StatsEndpoints.refuse(false);
        servedBefore.forEach(ConfigEndpoints::serveConfigParam);
    }

    /**
     * Serves the online params (key, value, ...), starts the launcher and the game it opens (the
     * launcher then stops, as Android stops a finished activity) and waits for the online config.
     */
    void startGame(String... params) {
        for (int i = 0; i < params.length; i += 2) {
            String before = ConfigEndpoints.serveConfigParam(params[i], params[i + 1]);
            if (!servedBefore.containsKey(params[i])) {
                servedBefore.put(params[i], before);
            }
        }
        launcher = Robolectric.buildActivity(StartAct.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the launcher started the game", next);
        game = Robolectric.buildActivity(GameAct.class, next).setup();
        launcher.pause().stop().destroy();
        if (params.length > 0) {
            // The config's scheduler outlives one test's Application; a device's new process fetches again.
            OnlineConfig.onUattConfigUpdated();
        }
        waitFor("online config", OnlineConfig::isConfigLoaded);
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            waitFor("online param " + key, () -> value.equals(OnlineConfig.getValue(key)));
        }
    }

    /** Runs the main looper until the condition holds (the servers answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 90, condition);
    }

    static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The events of that name the stats server received, oldest first. */
    static List<JsonObject> received(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : StatsEndpoints.events()) {
            if (name.equals(event.get("_event_id").getAsString())) {
                list.add(event);
            }
        }
        return list;
    }

    /** The properties of the last event of that name to arrive, flushing the queue until one does. */
    static JsonObject awaitEvent(String name) {
        return awaitEvent(name, properties -> true);
    }

    /** The properties of the last event of that name whose properties match, flushing the queue until one arrives. */
    static JsonObject awaitEvent(String name, Predicate<JsonObject> matches) {
        JsonObject[] found = new JsonObject[1];
        waitFor("event " + name, () -> {
            StatisticHelper.flushEventQueue();
            for (JsonObject event : received(name)) {
                if (matches.test(event.getAsJsonObject("properties"))) {
                    found[0] = event.getAsJsonObject("properties");
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Sends a custom event, flushes the queue and waits until the event arrives: every event
     * queued before it has then been sent.
     */
    static void flushThroughMarker() {
        String id = UUID.randomUUID().toString();
        StatisticHelper2.trackEvent("test_marker", params("marker", id));
        awaitEvent("test_marker", properties -> id.equals(properties.get("marker").getAsString()));
    }

    /** The user-info reports whose properties hold that key, oldest first. */
    static List<JsonObject> uploadsWith(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject report : StatsEndpoints.userInfoReports()) {
            if (report.getAsJsonObject("properties").has(key)) {
                list.add(report);
            }
        }
        return list;
    }

    static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
