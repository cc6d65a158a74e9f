package core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.store.CMStore;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.analytics.StatisticHelper;
import stubserver.StatsEndpoints;
import water.jam.sort.bottle.match.game.GameAct;
import water.jam.sort.bottle.match.game.StartAct;

/**
 * Starts the app as the start joins it (launcher, then the game's activity) and gives the game's
 * side of the app: what the game received and what the stats server got.
 */
abstract class CoreTestSupport {

    final List<ActivityController<?>> started = new ArrayList<>();
    ActivityController<GameAct> game;

    /** Launcher, its tasks, then the game's activity (the launcher then stops, as on a device). */
    GameAct startGame() {
        ActivityController<StartAct> launcher = track(Robolectric.buildActivity(StartAct.class).setup());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the launcher started the game", next);
        game = track(Robolectric.buildActivity(GameAct.class, next).setup());
        launcher.pause().stop().destroy();
        return game.get();
    }

    <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Ends the activities of this test, so that none of them is left in the app's activity list. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (the servers answer on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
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

    /** The properties of the events of that name the stats server got, flushing the app's queue until one arrives. */
    static List<JsonObject> awaitEvents(String name) {
        waitFor("event " + name, () -> {
            StatisticHelper.flushEventQueue();
            return !events(name).isEmpty();
        });
        return events(name);
    }

    static List<JsonObject> events(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : StatsEndpoints.events()) {
            if (name.equals(event.get("_event_id").getAsString())) {
                list.add(event.getAsJsonObject("properties"));
            }
        }
        return list;
    }

    /** The callbacks the game got since index {@code from}: {Unity method, method id, params as JSON}. */
    static List<String[]> gameCallbacks(int from) throws Exception {
        List<String[]> list = new ArrayList<>();
        List<String[]> messages = UnityPlayer.receivedMessages();
        for (String[] m : messages.subList(from, messages.size())) {
            JSONObject data = new JSONObject(m[2]);
            list.add(new String[]{m[1], data.getString("methodId"), data.get("params").toString()});
        }
        return list;
    }

    /**
     * What a restart of the app's process loses of the stores: the app's own store objects and the
     * process-wide SharedPreferences cache (once the pending writes are on disk), so the next read
     * comes from the files. The profile map and the channel/device-id caches are the app's statics
     * dropped by the caller.
     */
    static void dropStoresFromMemory() throws Exception {
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(CMStore.class, "stores")).clear();
    }

    static UserApp app() {
        return UserApp.curApp();
    }
}
