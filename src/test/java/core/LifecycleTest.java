/*
 * Tests the app's phases through UserApp. It covers the app_launch event for the first scene, and
 * launcher tasks that hold the start and how they persist across an imitated restart. It also
 * covers the background state as the game's activity is paused, resumed and recreated. Events are
 * read from the stub stats server after flushThroughMarker, which sends a marker and waits for it
 * to arrive, so every earlier event has been sent too. The restart is imitated by dropping the
 * stores from memory and clearing AppContext's taskStatus map.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.AppContext;
import com.common.common.AppForegroundListener;
import com.common.common.UserApp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.analytics.StatisticHelper;
import app.analytics.StatisticHelper2;

/** The app's phases as the game and its activities drive them, and the launcher's tasks. */
@RunWith(start.AppRunner.class)
public class LifecycleTest extends CoreTestSupport {

    @Test
    public void theFirstSceneIsReportedOnceWithTheLaunchTime() {
        startGame();
        // Two seconds of simulated time pass before the first scene, so the launch duration must
        // be at least 2 000 ms.
        idle(2_000);
        app().onAppInGame();
        // Called twice to check that the first scene is reported only once.
        app().onAppInGame();

        flushThroughMarker();
        // app_launch can come with other types; only first_scene ones are counted.
        List<JsonObject> launches = firstScenes(events("app_launch"));
        assertEquals(1, launches.size());
        // Measured from the app's start (attachBaseContext) to the game's first scene.
        assertTrue(launches.get(0).toString(), launches.get(0).get("_duration_ms").getAsLong() >= 2_000);
    }

    @Test
    public void launcherTasksHoldTheStartUntilDone() throws Exception {
        UserApp app = app();
        // As the restart below shows, the second argument is true for a task redone at every start
        // and false for one that stays done once completed.
        app.registerLauncherTask("privacy", true);
        app.registerLauncherTask("tutorial_download", false);
        assertFalse(app.checkAllTaskComplate());
        // One of two tasks done is not enough.
        app.notifyComplateLauncherTask("privacy", true);
        assertFalse(app.checkAllTaskComplate());
        app.notifyComplateLauncherTask("tutorial_download", false);
        assertTrue(app.checkAllTaskComplate());

        // At the next start a once-only task stays done; an every-start task is open again.
        dropStoresFromMemory();
        ((Map<?, ?>) ReflectionHelpers.getField(AppContext.getInstance(), "taskStatus")).clear();
        // Only the stays-done task is registered so far, and the saved state counts it as done.
        app.registerLauncherTask("tutorial_download", false);
        assertTrue(app.checkAllTaskComplate());
        // The every-start task holds the start again until it is completed anew.
        app.registerLauncherTask("privacy", true);
        assertFalse(app.checkAllTaskComplate());
        app.notifyComplateLauncherTask("privacy", true);
        assertTrue(app.checkAllTaskComplate());
    }

    @Test
    public void backgroundFollowsTheActivities() {
        startGame();
        List<String> changes = new ArrayList<>();
        app().registerAppForeBackground(new AppForegroundListener() {
            @Override
            public void onAppEnterForeground() {
                changes.add("foreground");
            }

            @Override
            public void onAppEnterBackground() {
                changes.add("background");
            }
        });
        assertFalse(UserApp.isBackground());

        // Stopping the only activity moves the app to the background at once.
        game.pause().stop();
        assertTrue(UserApp.isBackground());
        // Three seconds in the background give the lower bound for getLastGoBackDu below.
        idle(3_000);
        game.restart().resume();
        assertFalse(UserApp.isBackground());
        // Recreated for a configuration change (a rotation): the app stays in the foreground.
        game.recreate();
        assertFalse(UserApp.isBackground());
        // One background change and one foreground change: the recreate adds neither.
        assertEquals(List.of("background", "foreground"), changes);
        assertTrue(String.valueOf(app().getLastGoBackDu()), app().getLastGoBackDu() >= 3_000);
    }

    /**
     * Keeps only events whose type is first_scene; events without a type are skipped.
     */
    private static List<JsonObject> firstScenes(List<JsonObject> launches) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : launches) {
            if (p.has("type") && "first_scene".equals(p.get("type").getAsString())) {
                list.add(p);
            }
        }
        return list;
    }

    /** Sends a marker event and waits for it: every event queued before it has then been sent. */
    private static void flushThroughMarker() {
        // A random id tells this marker apart from any earlier one.
        String id = UUID.randomUUID().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("marker", id);
        StatisticHelper2.trackEvent("test_marker", params);
        waitFor("marker event", () -> {
            // The queue is flushed on each poll, so queued events are pushed out while waiting.
            StatisticHelper.flushEventQueue();
            for (JsonObject p : events("test_marker")) {
                if (id.equals(p.get("marker").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }
}
